/*
 * Plain holder linking a page id to the page it was reached from, with a timestamp and message id.
 * It does not extend BaseData, so it has no JSON form of its own.
 */
package pgy.analytics.model;

public class SessionRecord {
    public String refererPage;
    public String pageId;
    public long timestamp;
    public String messageId;

    /**
     * refererPage stays null with this constructor until setRefererPage is called.
     */
    public SessionRecord(String pageId, long timestamp, String messageId) {
        this.pageId = pageId;
        this.timestamp = timestamp;
        this.messageId = messageId;
    }

    /**
     * Fills all four fields at once, so refererPage is set from the start.
     */
    public SessionRecord(String pageId, String refererPage, long timestamp, String messageId) {
        this.pageId = pageId;
        this.refererPage = refererPage;
        this.timestamp = timestamp;
        this.messageId = messageId;
    }

    public String getRefererPage() {
        return refererPage;
    }

    /**
     * The timestamp can be changed in place without building a new record.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRefererPage(String refererPage) {
        this.refererPage = refererPage;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getMessageId() { return messageId; }

    public void setMessageId(String messageId) { this.messageId = messageId; }

    public long getTimestamp() {
        return timestamp;
    }
}
