/*
 * Holds a mention suggestion's name, id and image link. Mention.expand builds these with an empty
 * image link, and Mention.encode writes the suggestible id into "@[id]" markup. The Parcel code
 * writes and reads the fields in one fixed order: name, id, imageLink.
 */
package cc.bridenex.community.db.tables;

import android.os.Parcel;

import com.linkedin.android.spyglass.mentions.Mentionable;

/**
 * A user offered as a mention suggestion and inserted into the editor as a mention. Not stored.
 */
public class User implements Mentionable {
    private final String name;
    private final long id;
    private final String imageLink;

    public User(String name, long id, String imageLink) {
        this.name = name;
        this.id = id;
        this.imageLink = imageLink;
    }

    public String getName() {
        return name;
    }

    public String getImageLink() {
        return imageLink;
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        // NONE shows no text; every other mode shows the name.
        return mode == MentionDisplayMode.NONE ? "" : name;
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.FULL_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        // The long id is narrowed to int, so an id above Integer.MAX_VALUE wraps, e.g. 2147483648
        // becomes -2147483648.
        return (int) id;
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in createFromParcel.
        dest.writeString(name);
        dest.writeLong(id);
        dest.writeString(imageLink);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the reads follow the write order: name,
            // id, imageLink.
            return new User(in.readString(), in.readLong(), in.readString());
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
