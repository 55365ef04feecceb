package com.google.protobuf;

/**
 * Stand-in for protobuf-lite's array output (protobuf is not among the project's libraries):
 * writes into a fixed byte array; f is the next write position.
 */
public final class f_2 {
    public final byte[] buffer;
    public final int limit;
    public int f;

    public f_2(byte[] buffer, int limit) {
        this.buffer = buffer;
        this.limit = limit;
    }

    public void write(byte[] bytes) {
        if (f + bytes.length > limit) {
            throw new IndexOutOfBoundsException("Out of space: position " + f + ", limit " + limit + ", length " + bytes.length);
        }
        // Overflow throws IndexOutOfBoundsException here; protobuf throws its OutOfSpaceException,
        // an IOException.
        System.arraycopy(bytes, 0, buffer, f, bytes.length);
        f += bytes.length;
    }
}
