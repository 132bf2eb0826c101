/*
 * One podcast episode, either scraped from the podcast site (mp3URL is its link) or a downloaded
 * file (mp3URL is its absolute path). fecha is the text shown under the name: the duration for a
 * remote episode, the date part of the file name for a local one.
 */
package com.velvenex.radiomarcavalladolid.modules.main.entities;

public class Podcast {

    private String mp3URL;
    private String name;
    private String fecha;
    private String duration;
    private boolean downloaded;

    public Podcast(String mp3URL, String name, String fecha, String duration, boolean downloaded) {
        this.mp3URL = mp3URL;
        this.name = name;
        this.fecha = fecha;
        this.duration = duration;
        this.downloaded = downloaded;
    }

    public String getMP3URL() {
        return mp3URL;
    }

    public String getName() {
        return name;
    }

    public String getFecha() {
        return fecha;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setIsDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
