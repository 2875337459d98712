/*
 * Binds the scene template layout, a ScrollView that holds three template-type sections plus close
 * and call-to-action controls, to the fields of SceneTemplateBaseBinding. The static table gives
 * each child ID a slot from 1 to 52. mapBindings fills a 53-slot array from that table, with slot
 * 0 for the root, and the three-argument constructor hands the slots to the base class in its
 * parameter order. No variables are bound, so executeBindings only clears the dirty flags, and
 * invalidateAll and hasPendingBindings just set and test them.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.varys.kagcs.R;

public class SceneTemplateBinding extends SceneTemplateBaseBinding {

    /**
     * No layouts are included, so this stays null and mapBindings gets no include data.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view ID to its slot in the bindings array. Slots must stay unique and below the 53
     * passed to mapBindings, or views would collide or fall outside the array.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starting at -1 sets every bit, so the binding counts as dirty until invalidateAll() narrows the flags to
     * 1.
     */
    public long mDirtyFlags = -1L;
    /**
     * The root ScrollView, taken from slot 0, which mapBindings keeps for the root.
     */
    public final ScrollView mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 13 cover the close button, the content card and the first template type.
        // Slots 14 to 23 cover the second type and 24 to 37 the third. Slots 38 to 52 cover the
        // title, the description and the three call-to-action rows.
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.cvContent, 2);
        sViewsWithIds.put(R.id.ivMainContentImage, 3);
        sViewsWithIds.put(R.id.clTemplateType1, 4);
        sViewsWithIds.put(R.id.bgImage, 5);
        sViewsWithIds.put(R.id.frontImage, 6);
        sViewsWithIds.put(R.id.tvTitle1, 7);
        sViewsWithIds.put(R.id.tvTitle2, 8);
        sViewsWithIds.put(R.id.ivPhone, 9);
        sViewsWithIds.put(R.id.ivLogo, 10);
        sViewsWithIds.put(R.id.tvOrgName, 11);
        sViewsWithIds.put(R.id.tvAppNameSubtitle, 12);
        sViewsWithIds.put(R.id.blankView2, 13);
        sViewsWithIds.put(R.id.clTemplateType2, 14);
        sViewsWithIds.put(R.id.bgImageType2, 15);
        sViewsWithIds.put(R.id.frontImageType2, 16);
        sViewsWithIds.put(R.id.tvTitle1Type2, 17);
        sViewsWithIds.put(R.id.tvTitle2Type2, 18);
        sViewsWithIds.put(R.id.ivPhoneType2, 19);
        sViewsWithIds.put(R.id.ivLogoType2, 20);
        sViewsWithIds.put(R.id.tvOrgNameType2, 21);
        sViewsWithIds.put(R.id.tvAppNameSubtitleType2, 22);
        sViewsWithIds.put(R.id.blankView2Type2, 23);
        sViewsWithIds.put(R.id.clTemplateType3, 24);
        sViewsWithIds.put(R.id.bgImageType3, 25);
        sViewsWithIds.put(R.id.tvTitle1Type3, 26);
        sViewsWithIds.put(R.id.tvTitle2Type3, 27);
        sViewsWithIds.put(R.id.tvTitle3Type3, 28);
        sViewsWithIds.put(R.id.tvTitle4Type3, 29);
        sViewsWithIds.put(R.id.tvMaxMarks, 30);
        sViewsWithIds.put(R.id.tvTitle5Type3, 31);
        sViewsWithIds.put(R.id.tvTitle6Type3, 32);
        sViewsWithIds.put(R.id.ivPhoneType3, 33);
        sViewsWithIds.put(R.id.ivLogoType3, 34);
        sViewsWithIds.put(R.id.tvOrgNameType3, 35);
        sViewsWithIds.put(R.id.tvAppNameSubtitleType3, 36);
        sViewsWithIds.put(R.id.blankView2Type3, 37);
        sViewsWithIds.put(R.id.tvTitle, 38);
        sViewsWithIds.put(R.id.tvDescription, 39);
        sViewsWithIds.put(R.id.blankView, 40);
        sViewsWithIds.put(R.id.cta1, 41);
        sViewsWithIds.put(R.id.llWhatsAppButton, 42);
        sViewsWithIds.put(R.id.ivWhatsAppIcon, 43);
        sViewsWithIds.put(R.id.tvWhatsAppShare, 44);
        sViewsWithIds.put(R.id.cta2, 45);
        sViewsWithIds.put(R.id.llDownloadButton, 46);
        sViewsWithIds.put(R.id.ivDownloadIcon, 47);
        sViewsWithIds.put(R.id.tvDownload, 48);
        sViewsWithIds.put(R.id.cta3, 49);
        sViewsWithIds.put(R.id.llShareButton, 50);
        sViewsWithIds.put(R.id.ivShare, 51);
        sViewsWithIds.put(R.id.tvShare, 52);
    }

    public SceneTemplateBinding(DataBindingComponent bindingComponent, View root) {
        // 53 is the highest slot in sViewsWithIds, 52, plus one for the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }

    /**
     * No variables are bound to views, so executing only clears every flag under the lock, after
     * which hasPendingBindings reports false.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * Any set bit means changes are pending. The lock keeps this read consistent with the writes
     * in executeBindings() and invalidateAll().
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only bit 1 is used here. It is set under the lock before requestRebind() is called.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Casts each slot to the view type the base constructor expects, so the argument order must
     * match that constructor. For example, slot 5, bgImage, goes first, and slot 1, the close
     * button, goes in as an ImageView.
     */
    public SceneTemplateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[5]
                , (ImageView) bindings[15]
                , (ImageView) bindings[25]
                , (View) bindings[40]
                , (View) bindings[13]
                , (View) bindings[23]
                , (View) bindings[37]
                , (ConstraintLayout) bindings[4]
                , (ConstraintLayout) bindings[14]
                , (ConstraintLayout) bindings[24]
                , (ImageView) bindings[1]
                , (ConstraintLayout) bindings[41]
                , (ConstraintLayout) bindings[45]
                , (ConstraintLayout) bindings[49]
                , (CardView) bindings[2]
                , (ImageView) bindings[6]
                , (ImageView) bindings[16]
                , (ImageView) bindings[47]
                , (ImageView) bindings[10]
                , (ImageView) bindings[20]
                , (ImageView) bindings[34]
                , (ImageView) bindings[3]
                , (ImageView) bindings[9]
                , (ImageView) bindings[19]
                , (ImageView) bindings[33]
                , (ImageView) bindings[51]
                , (ImageView) bindings[43]
                , (LinearLayout) bindings[46]
                , (LinearLayout) bindings[50]
                , (LinearLayout) bindings[42]
                , (TextView) bindings[12]
                , (TextView) bindings[22]
                , (TextView) bindings[36]
                , (TextView) bindings[39]
                , (TextView) bindings[48]
                , (TextView) bindings[30]
                , (TextView) bindings[11]
                , (TextView) bindings[21]
                , (TextView) bindings[35]
                , (TextView) bindings[52]
                , (TextView) bindings[38]
                , (TextView) bindings[7]
                , (TextView) bindings[17]
                , (TextView) bindings[26]
                , (TextView) bindings[8]
                , (TextView) bindings[18]
                , (TextView) bindings[27]
                , (TextView) bindings[28]
                , (TextView) bindings[29]
                , (TextView) bindings[31]
                , (TextView) bindings[32]
                , (TextView) bindings[44]
        );
        // Slot 0 is the layout root; the cast fails if the root is not a ScrollView.
        this.mboundView0 = (ScrollView) bindings[0];
        // The root's tag is cleared after mapping. setRootTag then stores this binding on root so
        // it can later be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // invalidateAll() runs last so that every field is assigned before the flags are set and requestRebind() is
        // called.
        invalidateAll();
    }

}
