/*
 * Drives the app end to end under Robolectric and prints what a user would see. It keeps its own
 * stack of ActivityControllers as the back stack: open stops the current screen and pushes a new
 * one. settle runs after every step: it advances the looper, follows any activity the top screen
 * started, unwinds finished screens and then calls print. find locates views by resource name or
 * visible text, searching a showing dialog first, and act turns each step's command into clicks,
 * text and key events on those views.
 */
package com.peldabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldabex.pushnotifications.gcm.PushNotificationService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's host: starts the manifest's launcher activity under Robolectric as Android would, with
 * the stand-in backend behind the proxy, and prints each screen it reaches. Optional steps, one per
 * line in the file named by -Dhost.script (or ';'-separated in -Dhost.do): type ID TEXT, click
 * ID-or-label, item TEXT (list row), dialog BUTTON, enter ID (Enter key), cell ROW COLUMN TEXT (score card), menu ID, back, push TEXT,
 * open ACTIVITY-CLASS (as adb's am start), file NAME TEXT (put a file on external storage).
 * It asserts nothing. Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppHost extends AppTestBase {
    /**
     * The head of the deque is the screen on display; screens below it are stopped but not
     * destroyed, so they can be restarted.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Text of the last toast printed, so a toast is reported once rather than on every later
     * screen print.
     */
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        List<String> steps = new ArrayList<>();
        if (System.getProperty("host.script") != null) {
            steps.addAll(Files.readAllLines(Paths.get(System.getProperty("host.script"))));
        }
        // host.do steps run after any script lines.
        if (System.getProperty("host.do") != null) {
            steps.addAll(Arrays.asList(System.getProperty("host.do").split(";")));
        }
        // Starting from the launcher intent opens the same first screen as a launch on a device.
        open(context().getPackageManager().getLaunchIntentForPackage("com.lannora.golfguide"));
        for (String step : steps) {
            if (!step.trim().isEmpty()) {
                System.out.println("\n> " + step.trim());
                // A step splits at its first space into command and argument: "type email a b"
                // gives type and "email a b".
                act(step.trim().split(" ", 2));
                settle();
            }
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    private void open(Intent intent) throws Exception {
        // The class comes from the intent's component, so only explicit intents can be opened.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            // The current screen is paused and stopped, not destroyed, as Android does when
            // another activity covers it.
            stack.peek().pause().stop();
        }
        // setup takes the new activity through create, start and resume and makes it visible.
        stack.push(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    private void settle() throws Exception {
        // Forty rounds advance the looper by 4 s of posted work in all, while the sleeps give
        // other threads about 1 s of real time to deliver network replies.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // getNextStartedActivity consumes the intent, so each start is followed only once.
        Intent started = shadowOf(top()).getNextStartedActivity();
        if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals("com.lannora.golfguide")) {
            boolean finished = top().isFinishing();
            // A screen that finished while starting another is destroyed first, so it does not
            // come back on Back.
            if (finished) {
                stack.pop().pause().stop().destroy();
            }
            // open settles again, so a chain of starts is followed to its end.
            open(started);
            return;
        }
        if (started != null) {
            System.out.println("[sent to another app] " + started + " " + started.getExtras());
        }
        // When the top screen finished without starting anything, the one below returns through
        // restart, start and resume; the last screen is never popped, so it is printed even while
        // finishing.
        if (top().isFinishing() && stack.size() > 1) {
            stack.pop().pause().stop().destroy();
            stack.peek().restart().start().resume();
            settle();
            return;
        }
        print();
    }

    private void print() {
        Activity activity = top();
        System.out.println("== " + activity.getClass().getSimpleName() + ": "
                + (activity.getActionBar() != null ? activity.getActionBar().getTitle() : activity.getTitle()));
        // Only the content view is walked, so the action bar appears only through the title
        // printed above.
        printViews(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already have been dismissed, hence the isShowing check.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog] " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage() : ""));
            printViews(dialog.getWindow().getDecorView(), "    ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // The same text twice in a row prints once, since it matches lastToast.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  [toast] " + toast);
        }
        lastToast = toast;
    }

    private void printViews(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (view == null || !view.isShown()) {
            return;
        }
        // A table row prints as one line holding each cell's button1 text, or _ for an empty or
        // hidden cell, such as "| 4 | _ | 5 | "; its children are not walked further.
        if (view instanceof android.widget.TableRow) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView cell = ((ViewGroup) view).getChildAt(i).findViewById(view.getResources().getIdentifier("button1", "id", "com.lannora.golfguide"));
                row.append(cell != null && cell.isShown() ? cell.getText() : "_").append(" | ");
            }
            System.out.println(indent + "| " + row);
            return;
        }
        String id = view.getId() > 0 && view.getId() < 0x7f000000 + 0xffffff ? name(view) : "";
        if (view instanceof EditText) {
            System.out.println(indent + "[field" + id + "] " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view instanceof Button ? "[button" + id + "] " : "") + ((TextView) view).getText());
        } else if (view instanceof android.webkit.WebView) {
            System.out.println(indent + "[web page] " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        } else if (view instanceof android.widget.ImageView && view.isClickable()) {
            System.out.println(indent + "[image" + id + "]");
        }
        // Children print at the same indent, which gives a flat list in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private String name(View view) {
        try {
            // A view whose id has no resource entry prints without a name.
            return " " + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    private View find(String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While a dialog shows, only the dialog is searched, so views of the activity behind it
        // cannot be reached.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        int id = top().getResources().getIdentifier(key, "id", "com.lannora.golfguide");
        View view = id != 0 ? root.findViewById(id) : null;
        // A key that is not an id name, or an id not found in this tree, falls back to matching
        // visible text, ignoring case.
        return view != null ? view : findText(root, key);
    }

    private View findText(View view, String text) {
        // The search is depth-first, so the first visible TextView in layout order with that text
        // wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void act(String[] step) throws Exception {
        String arg = step.length > 1 ? step[1] : "";
        switch (step[0]) {
            case "type":
                // The first word names the field and the rest, spaces included, is the text; with
                // no text the field is cleared.
                String[] parts = arg.split(" ", 2);
                ((EditText) find(parts[0])).setText(parts.length > 1 ? parts[1] : "");
                break;
            case "click":
                View view = find(arg);
                // A null result only prints a note. A TextView whose text holds a ClickableSpan
                // fires the first span's onClick, because performClick does not reach links inside
                // the text. Any other view gets performClick.
                if (view == null) {
                    System.out.println("  (nothing named " + arg + ")");
                } else if (view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned
                        && ((android.text.Spanned) ((TextView) view).getText()).getSpans(0, 1000, android.text.style.ClickableSpan.class).length > 0) {
                    ((android.text.Spanned) ((TextView) view).getText()).getSpans(0, 1000, android.text.style.ClickableSpan.class)[0].onClick(view);
                } else {
                    view.performClick();
                }
                break;
            case "item":
                // The list is looked up as sportsList first, then as list; every row whose item
                // text equals the argument is clicked.
                AdapterView<?> list = (AdapterView<?>) find("sportsList") != null ? (AdapterView<?>) find("sportsList") : (AdapterView<?>) find("list");
                for (int i = 0; i < list.getCount(); i++) {
                    if (list.getItemAtPosition(i).toString().equals(arg)) {
                        // populateItems lays out the rows so that getChildAt returns a view for
                        // the click.
                        shadowOf(list).populateItems();
                        list.performItemClick(list.getChildAt(i), i, i);
                    }
                }
                break;
            case "dialog":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof AlertDialog) {
                    // Each button whose label matches, ignoring case, is clicked; a dialog that is
                    // not an AlertDialog is searched by id or text instead.
                    for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                        Button button = ((AlertDialog) dialog).getButton(which);
                        if (button != null && button.getText().toString().equalsIgnoreCase(arg)) {
                            button.performClick();
                        }
                    }
                } else {
                    find(arg).performClick();
                }
                break;
            case "enter":
                // Both a key event and IME_ACTION_DONE are sent, so a field that listens on either
                // route reacts.
                find(arg).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                ((TextView) find(arg)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
                break;
            case "cell":
                // ROW and COLUMN index into tableLayout's rows and cells: "cell 2 3 5" clicks cell
                // 3 of row 2, types 5 into its edit1 and presses Enter.
                String[] cell = arg.split(" ", 3);
                View frame = ((ViewGroup) ((ViewGroup) find("tableLayout")).getChildAt(Integer.parseInt(cell[0]))).getChildAt(Integer.parseInt(cell[1]));
                frame.performClick();
                EditText score = frame.findViewById(top().getResources().getIdentifier("edit1", "id", "com.lannora.golfguide"));
                score.setText(cell.length > 2 ? cell[2] : "");
                score.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;
            case "menu":
                // An unknown name resolves to id 0, and the activity receives a menu item with
                // that id.
                top().onOptionsItemSelected(new RoboMenuItem(top().getResources().getIdentifier(arg, "id", "com.lannora.golfguide")));
                break;
            case "back":
                top().onBackPressed();
                break;
            case "open":
                // The argument must be the fully qualified class name.
                open(new Intent().setClassName("com.lannora.golfguide", arg));
                break;
            case "file":
                // The step needs both a name and text, and the file goes to the external storage
                // root, as in "file a.txt hello".
                String[] file = arg.split(" ", 2);
                Files.write(Paths.get(android.os.Environment.getExternalStorageDirectory().getPath(), file[0]), file[1].getBytes());
                break;
            case "push":
                Bundle data = new Bundle();
                data.putString("message", arg);
                Intent intent = new Intent().putExtras(data);
                // The service is created, then started with flags 0 and start id 1, with the text
                // under the message extra.
                Robolectric.buildService(PushNotificationService.class, intent).create().startCommand(0, 1);
                break;
            default:
                System.out.println("  (unknown step)");
        }
    }
}
