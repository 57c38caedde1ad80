/*
 * Creates an offer through the add-and-view offers screen and checks what it shows and what the
 * backend stores. The form is filled by typing and by confirming both date pickers at their
 * initial dates. A valid submit adds one row to the list and one offer to the backend, and clears
 * the code field. An empty promo code leaves an error on the field and the backend's offer count
 * unchanged.
 */
package com.evbelor.tsa;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The salon creates an offer and sees it among its offers. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest extends ListScreenTestBase {

    @Test
    public void aCreatedOfferShowsInTheList() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        // The screen is built from the intent that the home screen's offers menu item started, so
        // that menu path is checked too.
        final AddandViewOfferActivity offers = Robolectric.buildActivity(AddandViewOfferActivity.class,
                fromHomeMenu(R.id.action_offers, AddandViewOfferActivity.class)).setup().get();
        final RecyclerView list = (RecyclerView) offers.findViewById(R.id.recycler_view_offer);
        // The latest dialog is the one shown while the offers load; once it is no longer showing,
        // the list holds its first load.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The count before submitting, so the check below needs exactly one new row and does not
        // depend on how many offers were seeded.
        final int before = list.getAdapter().getItemCount();
        fillOffer(offers, "MONSOON20");
        offers.findViewById(R.id.btnsubmit).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        // The new offer sits at the old count's position; scrolling there lays its row out, since
        // shows() only finds views that exist and are visible.
        list.scrollToPosition(before);
        waitFor(() -> shows(list, "Coupon Code MONSOON20"));
        assertEquals(true, shows(list, "Offer Title Monsoon Offer"));
        assertEquals(true, shows(list, "Coupon Value 20%"));
        // The code field is cleared after a successful submit, ready for another offer.
        assertEquals("", ((EditText) offers.findViewById(R.id.editoffercode)).getText().toString());

        JSONArray stored = backend("state").getJSONArray("offers");
        // The new offer is the last one in the backend's array.
        JSONObject offer = stored.getJSONObject(stored.length() - 1);
        assertEquals("MONSOON20", offer.getString("offer_coupan"));
        assertEquals("1", offer.getString("salon_id"));
        // offer_value is stored as the bare number "20"; the list shows it as "Coupon Value 20%".
        assertEquals("20", offer.getString("offer_value"));
        assertEquals("20% off all facials", offer.getString("offer_description"));
    }

    @Test
    public void anEmptyPromoCodeIsRefused() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        AddandViewOfferActivity offers = Robolectric.buildActivity(AddandViewOfferActivity.class).setup().get();
        int before = backend("state").getJSONArray("offers").length();
        fillOffer(offers, "");
        offers.findViewById(R.id.btnsubmit).performClick();
        settle();
        // The empty code is refused with an error on the code field.
        assertEquals("Please enter offer promo code", ((EditText) offers.findViewById(R.id.editoffercode)).getError().toString());
        // The backend's offer count has not changed, so nothing was sent.
        assertEquals(before, backend("state").getJSONArray("offers").length());
    }

    /** Types the offer and picks today as its date and expiry date in the date pickers. */
    private static void fillOffer(AddandViewOfferActivity offers, String code) {
        type(offers, R.id.editoffername, "Monsoon Offer");
        type(offers, R.id.editofferdescription, "20% off all facials");
        // Confirming without moving the picker keeps the date it opened with. settle() then lets
        // the dialog's result reach the form before the next picker opens.
        offers.findViewById(R.id.imgdate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        offers.findViewById(R.id.imgexpdate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        type(offers, R.id.editoffercode, code);
        type(offers, R.id.editoffervalue, "20");
    }
}
