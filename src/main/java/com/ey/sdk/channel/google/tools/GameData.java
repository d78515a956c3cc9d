package com.ey.sdk.channel.google.tools;

/**
 * The data that will be saved / loaded.
 *
 * In this implementation, it's just a string but you can change it to
 * some other, more complex type for your game's needs.
 */
public class GameData {

    public String content;

    /**
     * Constructs a {@code GameData} object with no data.
     */
    public GameData() {}

    /** Constructs a {@code GameData} object with the given data.
     *
     * @param contents A byte array from which to initialize {@code content}.
     */
    public GameData(byte[] contents) {
        // A null array leaves content null, the same state the no-argument constructor gives.
        if (contents == null) {
            return;
        }
        // Uses the platform default charset, matching toBytes, so a round trip on one device keeps
        // the text.
        content = new String(contents);
    }

    /**
     * Constructs a {@code GameData} object with the given data.
     * @param content A string from which to initialize {@code content}.
     */
    public GameData(String content) {
        if (content == null) {
            return;
        }
        this.content = content;
    }

    /**
     * Returns the byte array representation of this object.
     */
    public  byte[] toBytes() {
        // Needs content to be non-null; both null-input constructors leave it null.
        return content.getBytes();
    }

    /**
     * Human-readable representation of this object.
     */
    @Override
    public  String toString() {
        return content;
    }
}
