// Stand-in for the media picker library's pick options (not served): media type, how many, and a request code.
package com.quexin.pickmedialib;

public class PickerMediaParameter {
    private String type = "audio/*";
    private int max = 1;
    private int requestCode;

    public PickerMediaParameter audio() {
        type = "audio/*";
        return this;
    }

    public PickerMediaParameter video() {
        type = "video/*";
        return this;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public String getType() {
        return type;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
