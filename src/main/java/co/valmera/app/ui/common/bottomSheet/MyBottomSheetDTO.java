/*
 * An option whose name, icon and id are fixed at construction; only the selection flag can change,
 * and it starts false.
 */
package co.valmera.app.ui.common.bottomSheet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * One option of a list sheet or filter: its text, an optional start icon and the id the listener
 * tells it by (a batch, a course, or an action). Filters mark it selected.
 */
public class MyBottomSheetDTO {

    private final String name;
    /**
     * Null when the option has no icon.
     */
    @Nullable
    private final Integer icon;
    private final int id;
    private boolean isSelected;

    /**
     * The selection flag is not a constructor argument; callers set it afterwards with
     * setIsSelected.
     */
    public MyBottomSheetDTO(String name, @Nullable @DrawableRes Integer icon, int id) {
        this.name = name;
        this.icon = icon;
        this.id = id;
    }

    /**
     * getName and getTitle return the same field, as getId and getOptionId do, so either pair can
     * be used.
     */
    public String getName() {
        return name;
    }

    /** The text shown for the option (its name). */
    public String getTitle() {
        return name;
    }

    @Nullable
    public Integer getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    /** The id, as the action sheets read it. */
    public int getOptionId() {
        return id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Filters flip this in place on the shared object, so every holder of it sees the change.
     */
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }
}
