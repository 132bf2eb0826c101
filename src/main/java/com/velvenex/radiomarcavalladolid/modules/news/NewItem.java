/*
 * Holds one news post as the list and detail screens use it: title, raw GMT date string, HTML
 * body, tag names and a flag set when the post's terms include valladoliddeporte. The constructor
 * and setTags copy the tag list, so later changes to the caller's list don't reach the item.
 */
package com.velvenex.radiomarcavalladolid.modules.news;

import java.util.ArrayList;

public class NewItem {

    private String title;

    private String modified;

    private String htmlContent;

    private ArrayList<String> tags;

    private boolean valladolidDeporte;

    public NewItem(String title, String modified, String htmlContent, ArrayList<String> tags, boolean valladolidDeporte) {

        this.title = title;
        this.modified = modified;
        this.htmlContent = htmlContent;
        // A null list throws here, because the copy reads it.
        this.tags = new ArrayList<>(tags);
        this.valladolidDeporte = valladolidDeporte;
    }

    public boolean isComingFromValladolidDeporte() {
        return this.valladolidDeporte;
    }

    public void setIsComingFromValladolidDeporte(boolean b){
        this.valladolidDeporte = b;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getHTMLContent() {
        return htmlContent;
    }

    public void setHTMLContent(String content) {
        this.htmlContent = content;
    }

    /**
     * Returns the stored list itself, so changes to it do change the item.
     */
    public ArrayList<String> getTags() {
        return this.tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = new ArrayList<>(tags);
    }
}
