package app.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.color.MaterialColors;

import app.badge.BadgeDrawable;
import app.badge.ThemeHelper;
import app.blur.Backdrop;
import app.blur.Edition;
import app.blur.EditionStore;
import app.tasks.TaggedValue;

import inc.trilokia.gfxtool.core.ui.EmblemView;

import java.util.concurrent.ExecutorService;

/** Themes a sheet's header card with the current edition's hero card, emblem and logo. */
public final class AdbKeyStore {

    private AdbKeyStore() {
    }

    /**
     * Sets the header's hero card and emblem, loads the edition's logo into logoView on the
     * executor and shows it through the handler. Returns a kind 1 TaggedValue: z the header's
     * accent (the card's ink, or the theme's primary colour without a hero card), x the edition,
     * y the backdrop (both may be null).
     */
    public static TaggedValue bindHeader(Fragment fragment, View header, EmblemView emblemView, ImageView logoView,
                                         ExecutorService executor, Handler handler) {
        Context context = fragment.requireContext();
        Edition edition = EditionStore.currentEdition(context);
        boolean dark = ThemeHelper.isDarkTheme(context);
        Backdrop backdrop = edition == null ? null : Backdrop.resolve(edition, dark);
        logoView.setVisibility(View.GONE);
        if (backdrop == null) {
            emblemView.setVisibility(View.GONE);
            return new TaggedValue(MaterialColors.getColor(header, androidx.appcompat.R.attr.colorPrimary), edition, null);
        }
        BadgeDrawable card = new BadgeDrawable(context, backdrop.tint);
        card.setConfig(backdrop, edition.getEmblem(), 1f);
        header.setBackground(card);
        emblemView.setData(edition.getEmblem(), backdrop.detail, backdrop.base, dark);
        String logo = edition.logo;
        if (logo != null) {
            Context appContext = context.getApplicationContext();
            executor.execute(() -> {
                Bitmap bitmap = EditionStore.decodeImage(appContext, edition, logo, 400);
                if (bitmap != null) {
                    handler.post(() -> {
                        // The sheet may be gone by the time the logo is decoded.
                        if (fragment.isAdded()) {
                            logoView.setImageBitmap(bitmap);
                            logoView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }
        return new TaggedValue(backdrop.ink, edition, backdrop);
    }
}
