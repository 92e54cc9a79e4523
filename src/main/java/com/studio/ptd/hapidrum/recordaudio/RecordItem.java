/*
 * Holds one recording's display name, file path and whether it is playing; the flag starts false
 * and only code in the same package can change it.
 */
package com.studio.ptd.hapidrum.recordaudio;

public class RecordItem {
    private String name;
    private String path;
    private boolean playing;

    public RecordItem(String name, String path){
        this.name = name;
        this.path = path;
        playing = false;
    }

    void setPlaying(boolean playing){
        this.playing = playing;
    }
    boolean isPlaying(){
        return this.playing;
    }

    public String getName(){
        return name;
    }

    public String getPath(){
        return path;
    }
}
