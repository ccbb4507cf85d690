// Stand-in for the UltimateListView library: a list whose rows are panels built by the module's
// layout-creator sub and filled by its content-filler sub; it raises "<eventname>_itemclick" and
// "<eventname>_itemlongclick" with the row's id, position and panel.
package flm.b4a.ultimatelistview;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

public class UltimateListViewWrapper extends ViewWrapper<ListView> {
    private BA ba;
    private final HashMap<String, String[]> rowLayouts = new HashMap<String, String[]>();
    private final HashMap<String, Integer> rowHeights = new HashMap<String, Integer>();
    private final ArrayList<Long> itemIds = new ArrayList<Long>();
    private final ArrayList<String> itemLayouts = new ArrayList<String>();
    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            return itemIds.size();
        }

        public Object getItem(int position) {
            return itemIds.get(position);
        }

        public long getItemId(int position) {
            return itemIds.get(position);
        }

        /** A row is built once per layout by the creator sub; the filler sub fills it for each item. */
        public View getView(int position, View convertView, ViewGroup parent) {
            String layout = itemLayouts.get(position);
            PanelWrapper row = new PanelWrapper();
            if (convertView != null && layout.equals(convertView.getTag())) {
                row.setObject((BALayout) convertView);
            } else {
                row.setObject(new BALayout(ba.context));
                row.getObject().setTag(layout);
                row.getObject().setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        rowHeights.get(layout)));
                ba.raiseEvent(row, rowLayouts.get(layout)[0], layout, row);
            }
            ba.raiseEvent(row, rowLayouts.get(layout)[1], itemIds.get(position), layout, row, position);
            return row.getObject();
        }
    };

    /** The three middle arguments (0, 0, "" in every call here) change nothing in this stand-in. */
    public void Initialize(final BA ba, byte unusedByte, int unusedInt, String unusedText, String eventName) {
        this.ba = ba;
        itemIds.clear();
        itemLayouts.clear();
        final String event = eventName.toLowerCase(BA.cul);
        ListView list = new ListView(ba.context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ba.raiseEvent(view, event + "_itemclick", id, position, panel(view));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ba.raiseEvent(view, event + "_itemlongclick", id, position, panel(view));
                return true;
            }
        });
        setObject(list);
    }

    private static PanelWrapper panel(View view) {
        PanelWrapper panel = new PanelWrapper();
        panel.setObject((BALayout) view);
        return panel;
    }

    public void AddLayout(String layoutName, String creatorSub, String fillerSub, int height, boolean unused) {
        rowLayouts.put(layoutName, new String[] {creatorSub, fillerSub});
        rowHeights.put(layoutName, height);
    }

    /** Adds count items of the layout, with ids from firstId on. */
    public void BulkAddItems(int count, String layoutName, long firstId) {
        for (int i = 0; i < count; i++) {
            itemIds.add(firstId + i);
            itemLayouts.add(layoutName);
        }
        adapter.notifyDataSetChanged();
    }

    public void ClearContent(BA ba) {
        itemIds.clear();
        itemLayouts.clear();
        adapter.notifyDataSetChanged();
    }

    public void setDividerHeight(int height) {
        getObject().setDividerHeight(height);
    }

    public void setDividerDrawable(Drawable divider) {
        int height = getObject().getDividerHeight();
        getObject().setDivider(divider);
        getObject().setDividerHeight(height);
    }

    /** The rows keep Android's list look whatever the style. */
    public void SetStyle(BA ba, byte style) {
    }
}
