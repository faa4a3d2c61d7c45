/*
 * Holds one content item in final fields: header, body and footer parts, a timestamp, a count and
 * a limit; getBody and getFooter satisfy Content.
 */
package app.model;

public class Entry implements Content {
    public final Header header;
    public final Body body;
    public final Footer footer;
    public final long timestamp;
    public final int count;
    public final int limit;

    public Entry(long timestamp, Header header, Body body, Footer footer, int count, int limit) {
        this.timestamp = timestamp;
        this.header = header;
        this.body = body;
        this.footer = footer;
        this.count = count;
        this.limit = limit;
    }

    @Override
    public Footer getFooter() {
        return footer;
    }

    @Override
    public Body getBody() {
        return body;
    }

    public Header getHeader() { return header; }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The comparison is strict: with timestamp 1000, now 1000 is not expired and now 1001 is.
     */
    public boolean isExpired(long now) {
        return timestamp < now;
    }
}
