/*
 * Drives the resources screen of HomeActivity, reached through a group-code login, and checks its
 * category cards. The cards open one at a time, keep working after the fragment's view is rebuilt,
 * and show an error for a category without posts. The static helpers read a card's parts by
 * position. They rely on each card being a LinearLayout whose first child is a header row (title,
 * then arrow image) and whose second child, present only while the card is open, holds the article
 * rows.
 */
package com.dranobex.econnectapp;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranobex.econnectapp.CounselorConnectLogin.ArticleActivity;
import com.dranobex.econnectapp.Home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ResourceFragmentTest extends Screens {

    /**
     * Reads the card afresh on each call, so lambdas given to await see cards rebuilt after a
     * reload; an index past the last card gives null.
     */
    static LinearLayout card(HomeActivity home, int index) {
        return (LinearLayout) ((LinearLayout) home.findViewById(R.id.llMom)).getChildAt(index);
    }

    static int arrow(LinearLayout card) {
        ImageView arrow = (ImageView) ((LinearLayout) card.getChildAt(0)).getChildAt(1);
        // The shadow records the resource id the image was loaded from; in these tests arrow_w_r
        // marks a closed card and arrow_w_d an open one.
        return shadowOf(arrow.getDrawable()).getCreatedFromResId();
    }

    static HomeActivity openResources() {
        HomeActivity home = enterCode("ACME2026");
        open(home, R.id.menuResource);
        // The cards appear only after the categories are fetched from the site, so the test waits
        // for all three instead of checking once.
        await(() -> ((LinearLayout) home.findViewById(R.id.llMom)).getChildCount() == 3);
        return home;
    }

    @Test
    public void cardsExpandOneAtATimeAndOpenArticles() {
        HomeActivity home = openResources();
        assertEquals("Stress", text(((LinearLayout) card(home, 0).getChildAt(0)).getChildAt(0)));
        assertEquals(R.drawable.arrow_w_r, arrow(card(home, 0)));

        card(home, 0).performClick();
        await(() -> card(home, 0).getChildCount() == 2);
        assertEquals(R.drawable.arrow_w_d, arrow(card(home, 0)));
        assertEquals(3, ((LinearLayout) card(home, 0).getChildAt(1)).getChildCount());

        card(home, 1).performClick();
        await(() -> card(home, 1).getChildCount() == 2);
        assertEquals(1, card(home, 0).getChildCount());
        assertEquals(R.drawable.arrow_w_r, arrow(card(home, 0)));
        assertEquals(R.drawable.arrow_w_d, arrow(card(home, 1)));

        ((LinearLayout) card(home, 1).getChildAt(1)).getChildAt(0).performClick();
        Intent article = nextStarted(home);
        ArticleActivity page = Robolectric.buildActivity(ArticleActivity.class, article).setup().get();
        assertEquals("Talking with teenagers", text(page.findViewById(R.id.tvHeader)));
        assertEquals("Listen first and keep calm.", text(page.findViewById(R.id.tvContent)).trim());
    }

    @Test
    public void rebuiltScreenStillExpands() {
        HomeActivity home = openResources();
        card(home, 0).performClick();
        await(() -> card(home, 0).getChildCount() == 2);
        rebuildView(home);
        // Detach and attach build a new view, so the cards are loaded again and must be awaited
        // before the next click.
        await(() -> ((LinearLayout) home.findViewById(R.id.llMom)).getChildCount() == 3);
        card(home, 1).performClick();
        await(() -> card(home, 1).getChildCount() == 2);
        assertEquals(R.drawable.arrow_w_d, arrow(card(home, 1)));
    }

    @Test
    public void categoryWithoutPostsSaysSo() {
        HomeActivity home = openResources();
        card(home, 2).performClick();
        assertDialog(R.string.noArticle_error);
        assertEquals(1, card(home, 2).getChildCount());
    }
}
