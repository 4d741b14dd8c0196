/*
 * Holds one image entry: file path, title, date string, thumbnail and count. The natural ordering
 * compares the date strings lexicographically. Sorting therefore follows time only when dates are
 * written in a format that sorts as text, such as year first.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock;

public class ImageItem implements Comparable {
    private String path;
    private String title;
    private String date;
    private String thumbnail;
    private int count;

    public int getCount() {
        return this.count;
    }

    public int compareByDate(ImageItem image){
        return this.date.compareTo(image.getDate());
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The argument is cast to ImageItem, so any other type throws ClassCastException. A null date
     * on either item throws NullPointerException.
     */
    @Override
    public int compareTo(Object obj){
        return this.compareByDate((ImageItem)obj);
    }

    public String getDate() {
        return this.date;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }
}
