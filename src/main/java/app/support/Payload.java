package app.support;

/** The content that DataHelper kind 16 carries. */
public interface Payload {
}
