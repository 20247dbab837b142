/*
 * Carries one click position as a mutable int, readable and replaceable through its getter and
 * setter.
 */
package com.norvefen.audio.editing.entity;

public class CloseMusicEvent {
    private int clickPos;

    public CloseMusicEvent(int clickPos) {
        this.clickPos = clickPos;
    }

    public int getClickPos() {
        return clickPos;
    }

    public void setClickPos(int clickPos) {
        this.clickPos = clickPos;
    }
}
