/*
 * Covers the salon's packages and the services inside them, through the list, the package form,
 * the package's services screen and the service form with its pickers. One long test follows a new
 * package from creation, through adding, repricing and deleting a service, to editing its price
 * and deleting it from the list. Each step is checked against both the shown views and the
 * backend's packages and salon_services arrays. Each started screen is built by hand from the
 * intent its opener recorded, and form results are handed back with receiveResult. Other tests
 * cover an empty package name, pickers closed before their lists arrive, editing a service to
 * another sub-service, and deletes without a network.
 */
package com.evbelor.tsa;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The salon's packages and the services in them. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest extends ListScreenTestBase {

    @Test
    public void addServeEditAndDeleteAPackage() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        // The packages list is reached through the home screen's packages menu item, which is
        // checked in passing.
        final GetSalonPackageActivity packages = Robolectric.buildActivity(GetSalonPackageActivity.class,
                fromHomeMenu(R.id.action_packages, GetSalonPackageActivity.class)).setup().get();
        // The seeded "Groom Package" is listed with a "Fruit Facial" service and a price shown
        // with the rupee sign.
        waitFor(() -> shows(packages, "Groom Package"));
        assertTrue(shows(packages, "Fruit Facial"));
        assertTrue(shows(packages, "\u20B9750"));

        // a new package; its services screen opens
        packages.findViewById(R.id.fab).performClick();
        // Tapping the fab starts the package form; getNextStartedActivity consumes that intent.
        AddSalonPackagesAdctivity add = Robolectric.buildActivity(AddSalonPackagesAdctivity.class,
                shadowOf(packages).getNextStartedActivity()).setup().get();
        type(add, R.id.editpackagesname, "Bridal Package");
        type(add, R.id.editpackagesdesc, "Cut and colour");
        type(add, R.id.editpackagesprize, "1500");
        add.findViewById(R.id.btnaddpackages).performClick();
        // peek leaves the started intent in place, so it can still be consumed below once the
        // backend has the package.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        // The package_id comes from the backend after the save; the next screen must receive it.
        final String packageId = packageRow("Bridal Package").getString("package_id");
        Intent servicesIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(AddPackageServiceActivity.class.getName(), servicesIntent.getComponent().getClassName());
        // The services screen gets the package through the "packagesID" extra.
        assertEquals(packageId, servicesIntent.getStringExtra("packagesID"));
        final AddPackageServiceActivity services = Robolectric.buildActivity(AddPackageServiceActivity.class, servicesIntent).setup().get();
        // The latest toast must read "0" before the fab is tapped.
        waitFor(() -> "0".equals(ShadowToast.getTextOfLatestToast()));

        // a service through the category, service type and sub-service pickers
        services.findViewById(R.id.fab).performClick();
        // The fab starts the service form; saveService fills it as category "Hair", sub-service
        // "Layer Cut", price 450.
        saveService(services, shadowOf(services).getNextStartedActivity(), "Hair", "Layer Cut", "450");
        waitFor(() -> shows(services, "Layer Cut") && shows(services, "\u20B9450"));
        // saveService picks item 1 in the service-type dialog, and the row shows that choice as
        // "Female".
        assertEquals("Female", ((TextView) row((RecyclerView) services.findViewById(R.id.recycler_view), "Layer Cut")
                .findViewById(R.id.txtservicetype)).getText().toString());

        // its price changed
        row((RecyclerView) services.findViewById(R.id.recycler_view), "Layer Cut").findViewById(R.id.imgedit).performClick();
        // Null category and sub-service skip the pickers, so only the price changes, from 450 to
        // 500, on the same row.
        saveService(services, shadowOf(services).getNextStartedActivity(), null, null, "500");
        waitFor(() -> shows(services, "\u20B9500"));
        JSONArray served = packageServices(packageId);
        assertEquals(1, served.length());
        // After the edit the package still has one service, 104 at 500: the price was updated in
        // place, not added as a second row.
        assertEquals("104", served.getJSONObject(0).getString("service_id"));
        assertEquals("500", served.getJSONObject(0).getString("service_price"));

        // and deleted
        row((RecyclerView) services.findViewById(R.id.recycler_view), "Layer Cut").findViewById(R.id.imgDelete).performClick();
        // The wait needs both the backend row gone and the list row gone.
        waitFor(() -> packageServices(packageId).length() == 0 && !shows(services, "Layer Cut"));

        // back to the list, the package edited
        services.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back starts a fresh packages list, not just a finish, so that screen is built from the
        // recorded intent.
        Intent back = shadowOf(services).getNextStartedActivity();
        assertEquals(GetSalonPackageActivity.class.getName(), back.getComponent().getClassName());
        final GetSalonPackageActivity list = Robolectric.buildActivity(GetSalonPackageActivity.class, back).setup().get();
        final RecyclerView listed = (RecyclerView) list.findViewById(R.id.recycler_view_packages);
        // scrolledToEnd is false while the list is still empty, so the wait retries until rows
        // arrive. The new package is then the last row and is laid out.
        waitFor(() -> scrolledToEnd(listed) && shows(listed, "Bridal Package"));
        row(listed, "Bridal Package").findViewById(R.id.RRedit).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = choice.getListView();
        // The dialog's list view needs a layout pass before getChildAt(0) returns a row.
        settle();
        // The first option in the package's choice dialog opens the edit form.
        items.performItemClick(items.getChildAt(0), 0, 0);
        AddSalonPackagesAdctivity edit = Robolectric.buildActivity(AddSalonPackagesAdctivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The edit form opens with the stored price filled in.
        assertEquals("1500", ((EditText) edit.findViewById(R.id.editpackagesprize)).getText().toString());
        type(edit, R.id.editpackagesprize, "1800");
        edit.findViewById(R.id.btnaddpackages).performClick();
        waitFor(edit::isFinishing);
        // The backend now holds 1800 for the package, as typed.
        assertEquals("1800", packageRow("Bridal Package").getString("package_price"));

        // and deleted from the list it returns to
        final GetSalonPackageActivity after = Robolectric.buildActivity(GetSalonPackageActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        // The saved edit started another packages list, built here from the form's recorded
        // intent.
        final RecyclerView afterList = (RecyclerView) after.findViewById(R.id.recycler_view_packages);
        // The new price must be shown on the laid-out last row before the delete is tapped.
        waitFor(() -> scrolledToEnd(afterList) && shows(afterList, "\u20B91800"));
        row(afterList, "Bridal Package").findViewById(R.id.RRdelete).performClick();
        // One package is left in the list, the seeded "Groom Package".
        waitFor(() -> afterList.getAdapter().getItemCount() == 1 && shows(after, "Groom Package"));
        assertEquals("Package deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(shows(after, "Bridal Package"));
        // packageRow gives null once no package has that name, which confirms the backend delete.
        assertNull(packageRow("Bridal Package"));
    }

    @Test
    public void anEmptyPackageNameIsRefused() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        // "type" "new" with an empty "pkgID" opens the form for a new package.
        Intent intent = new Intent().putExtra("type", "new").putExtra("pkgID", "");
        AddSalonPackagesAdctivity add = Robolectric.buildActivity(AddSalonPackagesAdctivity.class, intent).setup().get();
        type(add, R.id.editpackagesdesc, "Cut and colour");
        type(add, R.id.editpackagesprize, "1500");
        add.findViewById(R.id.btnaddpackages).performClick();
        settle();
        assertEquals("Please enter package name", ((EditText) add.findViewById(R.id.editpackagesname)).getError().toString());
        // Nothing was started, so the services screen never opened.
        assertNull(shadowOf(add).getNextStartedActivity());
        // The backend still has the two package rows it had before.
        assertEquals(2, backend("state").getJSONArray("packages").length());
    }

    /** Each picker closed before its list arrived: the form stays, and the picker opened again picks. */
    @Test
    public void pickersClosedBeforeTheirListsArriveCanBeOpenedAgain() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        // A new service form for package "1", with every prefilled field empty.
        Intent intent = new Intent().putExtra("type", "new").putExtra("catname", "").putExtra("catid", "")
                .putExtra("servicename", "").putExtra("serviceid", "").putExtra("prize", "").putExtra("pkgID", "1");
        AddPackageServicesNewActivity form = Robolectric.buildActivity(AddPackageServicesNewActivity.class, intent).setup().get();
        // The category picker is closed before its list arrives; reopening it must still show and
        // pick "Hair".
        closeEarly(form, R.id.editsaloncategory);
        form.findViewById(R.id.editsaloncategory).performClick();
        pick(form, "fragment_city_chooser", "Hair");
        form.findViewById(R.id.editsalonservicetype).performClick();
        // Choosing a service type (item 1, as in saveService) opens the service picker by itself.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // 0 means that picker is already open, so it is closed at once without another click.
        closeEarly(form, 0);
        form.findViewById(R.id.editsalonservicetype).performClick();
        // Choosing the type again reopens the service picker, where "Haircut" is picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick(form, "fragment_city_chooser", "Haircut");
        closeEarly(form, R.id.editsalonsubservice);
        form.findViewById(R.id.editsalonsubservice).performClick();
        pick(form, "fragment_city_chooser", "Layer Cut");
        // All three fields hold the picks joined with spaces, so none was lost to the early
        // closes.
        assertEquals("Hair Haircut Layer Cut", ((EditText) form.findViewById(R.id.editsaloncategory)).getText() + " "
                + ((EditText) form.findViewById(R.id.editsalonservicetype)).getText() + " "
                + ((EditText) form.findViewById(R.id.editsalonsubservice)).getText());
    }

    /** Opens the picker of this field (0: the one already being shown) and closes it with its back image at once. */
    private static void closeEarly(AddPackageServicesNewActivity form, int field) {
        if (field != 0) {
            form.findViewById(field).performClick();
        }
        // Showing the dialog fragment is queued; running the pending transactions makes it
        // findable by its tag right away.
        form.getSupportFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("fragment_city_chooser");
        // imgBack inside the picker dialog closes it.
        picker.getDialog().findViewById(R.id.imgBack).performClick();
        // Runs the removal now, so the next show with the same tag finds the new picker, not this
        // closed one.
        form.getSupportFragmentManager().executePendingTransactions();
    }

    /** A package service edited to another sub-service (Male type) saves the one chosen, not the one it had. */
    @Test
    public void anEditedServiceSavesTheChosenSubService() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        AddPackageServiceActivity services = Robolectric.buildActivity(AddPackageServiceActivity.class,
                new Intent().putExtra("packagesID", "1")).setup().get();
        RecyclerView list = (RecyclerView) services.findViewById(R.id.recycler_view);
        // Seeded package "1" already lists "Classic Cut" among its services.
        waitFor(() -> shows(list, "Classic Cut"));
        row(list, "Classic Cut").findViewById(R.id.imgedit).performClick();
        AddPackageServicesNewActivity form = Robolectric.buildActivity(AddPackageServicesNewActivity.class,
                shadowOf(services).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.editsalonservicetype).performClick();
        // Item 0 of the service-type dialog, the Male type, before service and sub-service are
        // picked again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pick(form, "fragment_city_chooser", "Haircut");
        form.findViewById(R.id.editsalonsubservice).performClick();
        pick(form, "fragment_city_chooser", "Fade Cut");
        type(form, R.id.editsalonprice, "350");
        form.findViewById(R.id.btnRegister).performClick();
        waitFor(form::isFinishing);
        JSONArray served = packageServices("1");
        // The first service row of package 1 still reads 101 at 200. The last row reads 102 at
        // 350, the sub-service and price just saved.
        assertEquals("101", served.getJSONObject(0).getString("service_id"));
        assertEquals("200", served.getJSONObject(0).getString("service_price"));
        assertEquals("102", served.getJSONObject(served.length() - 1).getString("service_id"));
        assertEquals("350", served.getJSONObject(served.length() - 1).getString("service_price"));
    }

    /** A delete tapped without a network leaves the packages and the package's services listed. */
    @Test
    public void aDeleteWithoutNetworkKeepsTheLists() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        GetSalonPackageActivity packages = Robolectric.buildActivity(GetSalonPackageActivity.class).setup().get();
        RecyclerView list = (RecyclerView) packages.findViewById(R.id.recycler_view_packages);
        waitFor(() -> shows(list, "Groom Package"));
        AddPackageServiceActivity services = Robolectric.buildActivity(AddPackageServiceActivity.class,
                new Intent().putExtra("packagesID", "1")).setup().get();
        RecyclerView served = (RecyclerView) services.findViewById(R.id.recycler_view);
        waitFor(() -> shows(served, "Classic Cut"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Both deletes are tapped while offline, one on the packages list and one on the services
        // list.
        row(list, "Groom Package").findViewById(R.id.RRdelete).performClick();
        row(served, "Classic Cut").findViewById(R.id.imgDelete).performClick();
        // The packages list keeps its one row and the services list its three.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shows(list, "Groom Package"));
        assertEquals(3, served.getAdapter().getItemCount());
        assertTrue(shows(served, "Classic Cut"));
    }

    /**
     * Fills the service form opened by this intent (category, then Female, service "Haircut" and
     * the sub-service, when given), sets the price, saves, and hands its answer back.
     */
    private static void saveService(AddPackageServiceActivity services, Intent intent,
                                    String category, String subService, String price) throws Exception {
        // The form is built from the intent its opener recorded. The same intent is passed back to
        // receiveResult as the request it answers.
        final AddPackageServicesNewActivity form = Robolectric.buildActivity(AddPackageServicesNewActivity.class, intent).setup().get();
        // A null category skips all three pickers, as for a price-only edit; subService is then
        // unused.
        if (category != null) {
            form.findViewById(R.id.editsaloncategory).performClick();
            pick(form, "fragment_city_chooser", category);
            form.findViewById(R.id.editsalonservicetype).performClick();
            // Item 1 of the service-type dialog; the services list shows it as "Female". Picking
            // it opens the service picker, where "Haircut" is chosen.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            pick(form, "fragment_city_chooser", "Haircut");
            form.findViewById(R.id.editsalonsubservice).performClick();
            pick(form, "fragment_city_chooser", subService);
            // Confirms the pick reached the field before the form is saved.
            assertEquals(subService, ((EditText) form.findViewById(R.id.editsalonsubservice)).getText().toString());
        }
        type(form, R.id.editsalonprice, price);
        form.findViewById(R.id.btnRegister).performClick();
        // The form finishes once the save is answered; only then are its result code and data
        // complete to hand back.
        waitFor(form::isFinishing);
        shadowOf(services).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /**
     * Linear search of the backend's packages by package_name, first match wins. Unlike the
     * appointment lookup, it returns null when none matches, which the delete check relies on.
     */
    private static JSONObject packageRow(String name) throws Exception {
        JSONArray rows = backend("state").getJSONArray("packages");
        for (int i = 0; i < rows.length(); i++) {
            if (name.equals(rows.getJSONObject(i).getString("package_name"))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Collects every salon_services row whose package_id matches into a new array. The result is
     * empty, never null, when none match, so length() == 0 serves as the deleted check.
     */
    private static JSONArray packageServices(String packageId) throws Exception {
        JSONArray rows = backend("state").getJSONArray("salon_services");
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (packageId.equals(rows.getJSONObject(i).getString("package_id"))) {
                found.put(rows.getJSONObject(i));
            }
        }
        return found;
    }
}
