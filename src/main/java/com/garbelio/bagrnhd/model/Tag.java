/*
 * Keeps tags as Sugar ORM records. addTag upserts by tagId: it saves the given tag when no row
 * matches, and otherwise copies name, alias, imageUrl and view onto the stored row.
 */
package com.garbelio.bagrnhd.model;

import com.orm.SugarRecord;

import java.util.List;

public class Tag extends SugarRecord {
    public long id;

    public long tagId;
    public String name;
    public String alias;
    public String imageUrl;
    public int view;

    public Tag() {
    }

    public Tag(long tagId, String name, String alias, String imageUrl, int view) {
        this.tagId = tagId;
        this.name = name;
        this.alias = alias;
        this.imageUrl = imageUrl;
        this.view = view;
    }

    public static void addTag(Tag tag) {
        List<Tag> list = Tag.find(Tag.class, "tag_Id=?", String.valueOf(tag.tagId));
        if (list.size() <= 0) tag.save();
        else {
            // Only the first match is updated, and any further rows with the same tagId stay
            // unchanged.
            Tag dbTag = list.get(0);
            dbTag.name = tag.name;
            dbTag.alias = tag.alias;
            dbTag.imageUrl = tag.imageUrl;
            dbTag.view = tag.view;
            dbTag.save();
        }
    }
}
