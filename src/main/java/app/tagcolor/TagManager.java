/*
 * Keeps a static, process-wide list of named tag groups and gives every tag in a group one color,
 * chosen from six circle drawables. addTagToGroup finds the group by exact name. If the group is
 * absent, it creates it with a random color; otherwise it appends the tag with the group's first
 * color and moves the group to the end. The list is therefore ordered by most recent addition.
 */
package app.tagcolor;

import co.varys.kagcs.R;

import app.client.core.ui.tagging.model.TagItem;
import app.client.core.ui.tagging.model.TagGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TagManager {
    public static List<TagGroup> groups = new ArrayList<>();
    public static Random random = new Random();
    public static final int[] colorResIds = new int[]{
            R.drawable.shape_circle_black,
            R.drawable.shape_circle_blue,
            R.drawable.shape_circle_pink,
            R.drawable.shape_circle_pink_dark,
            R.drawable.shape_circle_yellow,
            R.drawable.shape_circle_red
    };

    public static void addTagToGroup(String groupName, String tag) {
        TagItem tagItem = new TagItem(groupName, tag, false);
        int groupIndex = findGroupIndex(groupName);
        if (groupIndex == -1) {
            // A random pick, so different groups can share a color.
            tagItem.setColorResId(colorResIds[random.nextInt(colorResIds.length)]);
            List<TagItem> tagList = new ArrayList<>();
            tagList.add(tagItem);
            groups.add(new TagGroup(groupName, tagList));
        } else {
            // Existing groups are moved to the end; new tags reuse the group's first color
            TagGroup tagGroup = groups.remove(groupIndex);
            List<TagItem> tagList = tagGroup.getTags();
            if (tagList.size() > 0) {
                tagItem.setColorResId(tagList.get(0).getColorResId());
            } else {
                // A group that exists but holds no tags gets a fresh random color.
                tagItem.setColorResId(colorResIds[random.nextInt(colorResIds.length)]);
            }
            // Duplicates are not checked, so adding the same tag twice stores two items.
            tagList.add(tagItem);
            tagGroup.setTags(tagList);
            groups.add(tagGroup);
        }
    }

    public static void clearGroups() {
        // The list is static, so this empties it for every caller.
        groups.clear();
    }

    public static int findGroupIndex(String groupName) {
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            // Matching is case-sensitive, and -1 is returned when no name matches.
            if (groups.get(i).getName().equals(groupName)) {
                return i;
            }
        }
        return -1;
    }
}
