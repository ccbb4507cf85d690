// Stand-in for the gym's web service (the app's real server is not available):
// this file holds the seed data in memory, plus the bookings, waiting lists and
// suspensions made at run time, from which every answer is computed.
package gymservice;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GymData {

    record Service(int id, int category, String description) { }

    record Slot(int id, int service, Set<DayOfWeek> days, LocalTime start, LocalTime end,
                int places, String instructor) {
        boolean runsOn(LocalDate date) { return days.contains(date.getDayOfWeek()); }
    }

    record Lesson(Slot slot, LocalDate date) { }

    /** A one-off booking or waiting-list entry of a member on a lesson. */
    record Entry(int member, int slot, LocalDate date) { }

    record Standing(int member, int slot) { }

    static final class Member {
        final int id;
        final String username, name;
        int bookingsLeft;

        Member(int id, String username, String name, int bookingsLeft) {
            this.id = id;
            this.username = username;
            this.name = name;
            this.bookingsLeft = bookingsLeft;
        }
    }

    static final class Subscription {
        final int id, member;
        final String description;
        final LocalDate start;
        LocalDate end;
        final List<LocalDate[]> suspensions = new ArrayList<>();

        Subscription(int id, int member, String description, LocalDate start, LocalDate end) {
            this.id = id;
            this.member = member;
            this.description = description;
            this.start = start;
            this.end = end;
        }
    }

    boolean bookingOn, suspensionOn;
    final Map<Integer, String> categories = new LinkedHashMap<>();
    final Map<Integer, Service> services = new LinkedHashMap<>();
    final Map<Integer, Slot> slots = new LinkedHashMap<>();
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Set<Standing> standing = new LinkedHashSet<>();
    final Map<Integer, Subscription> subscriptions = new LinkedHashMap<>();
    final Set<Entry> bookings = new LinkedHashSet<>();
    final Set<Entry> waiting = new LinkedHashSet<>();

    GymData(Path seedFile) throws IOException {
        LocalDate today = LocalDate.now();
        List<String> lines = Files.readAllLines(seedFile, StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            try {
                switch (f[0]) {
                    case "switch" -> {
                        boolean on = f[2].equalsIgnoreCase("ON");
                        if (f[1].equals("booking")) bookingOn = on;
                        else if (f[1].equals("suspension")) suspensionOn = on;
                        else throw new IllegalArgumentException("unknown switch " + f[1]);
                    }
                    case "category" -> categories.put(num(f[1]), f[2]);
                    case "service" -> services.put(num(f[1]), new Service(num(f[1]), num(f[2]), f[3]));
                    case "slot" -> slots.put(num(f[1]), new Slot(num(f[1]), num(f[2]), weekdays(f[3]),
                            LocalTime.parse(f[4]), LocalTime.parse(f[5]), num(f[6]), f[7]));
                    case "member" -> members.put(num(f[1]), new Member(num(f[1]), f[2], f[3], num(f[4])));
                    case "standing" -> standing.add(new Standing(num(f[1]), num(f[2])));
                    case "subscription" -> subscriptions.put(num(f[1]), new Subscription(num(f[1]), num(f[2]),
                            f[3], today.plusDays(num(f[4])), today.plusDays(num(f[5]))));
                    default -> throw new IllegalArgumentException("unknown record kind " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IOException(seedFile + ":" + (n + 1) + ": bad seed line: " + e.getMessage(), e);
            }
        }
    }

    private static int num(String s) { return Integer.parseInt(s); }

    /** "ALL" or a comma list of three-letter day names (MON,TUE,...). */
    private static Set<DayOfWeek> weekdays(String s) {
        if (s.equalsIgnoreCase("ALL")) return EnumSet.allOf(DayOfWeek.class);
        Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
        for (String d : s.split(",")) {
            String name = d.trim().toUpperCase();
            DayOfWeek day = null;
            for (DayOfWeek w : DayOfWeek.values()) {
                if (w.name().substring(0, 3).equals(name)) day = w;
            }
            if (day == null) throw new IllegalArgumentException("bad weekday " + d);
            days.add(day);
        }
        return days;
    }

    List<Integer> servicesOf(int category) {
        return services.values().stream().filter(s -> s.category() == category).map(Service::id).toList();
    }

    /** Lessons of the given services on the days [from, from+days-1], by date then start time. */
    List<Lesson> lessons(List<Integer> serviceIds, LocalDate from, int days) {
        List<Lesson> out = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            LocalDate date = from.plusDays(i);
            for (Slot s : slots.values()) {
                if (serviceIds.contains(s.service()) && s.runsOn(date)) out.add(new Lesson(s, date));
            }
        }
        out.sort(Comparator.comparing(Lesson::date).thenComparing(l -> l.slot().start()));
        return out;
    }

    boolean isBooked(int member, Slot slot, LocalDate date) {
        return slot.runsOn(date) && (standing.contains(new Standing(member, slot.id()))
                || bookings.contains(new Entry(member, slot.id(), date)));
    }

    boolean isWaiting(int member, Slot slot, LocalDate date) {
        return waiting.contains(new Entry(member, slot.id(), date));
    }

    /** Members booked on a lesson, standing bookings included. */
    List<Member> booked(Slot slot, LocalDate date) {
        return members.values().stream().filter(m -> isBooked(m.id, slot, date)).toList();
    }

    int placesLeft(Slot slot, LocalDate date) {
        return Math.max(0, slot.places() - booked(slot, date).size());
    }

    /** Whether the member has any booking (one-off or standing occurrence) on a day in [from, to]. */
    boolean hasBookingBetween(int member, LocalDate from, LocalDate to) {
        for (Entry b : bookings) {
            if (b.member() == member && !b.date().isBefore(from) && !b.date().isAfter(to)) return true;
        }
        // slots repeat weekly, so the first seven days of the period are enough
        for (LocalDate d = from; !d.isAfter(to) && d.isBefore(from.plusDays(7)); d = d.plusDays(1)) {
            for (Standing s : standing) {
                Slot slot = slots.get(s.slot());
                if (s.member() == member && slot != null && slot.runsOn(d)) return true;
            }
        }
        return false;
    }

    /** Whether the day falls in a suspension of one of the member's subscriptions. */
    boolean isSuspended(int member, LocalDate day) {
        for (Subscription s : subscriptions.values()) {
            if (s.member != member) continue;
            for (LocalDate[] p : s.suspensions) {
                if (!day.isBefore(p[0]) && !day.isAfter(p[1])) return true;
            }
        }
        return false;
    }
}
