package unnamed;

/**
 * One reminder: a daily drink or stand alarm, or a one-shot, as scheduled from Dart.
 */
public final class AlarmSpec {
    public final int id;
    public final String kind;
    public final int hour;
    public final int minute;
    public final int targetMl;
    public final int standMinutes;
    public final String title;
    public final String body;

    public AlarmSpec(int id, String kind, int hour, int minute, int targetMl, int standMinutes, String title, String body) {
        this.id = id;
        this.kind = kind;
        this.hour = hour;
        this.minute = minute;
        this.targetMl = targetMl;
        this.standMinutes = standMinutes;
        this.title = title;
        this.body = body;
    }
}
