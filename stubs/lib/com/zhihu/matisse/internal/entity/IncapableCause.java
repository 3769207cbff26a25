/* Stand-in for the unserved Matisse picker library (com.zhihu.matisse): why an item cannot be chosen. */
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    private final String message;

    public IncapableCause(String message) {
        this.message = message;
    }
}
