/*
 * Robolectric tests of the score card. open points Const.GOLF_PATH at this test's files folder,
 * sets Golf's user, country and course, and starts ScoreCard on a csv copied from the assets.
 * Table cells are addressed by row and column: player n is row n + 2 and hole h is column h - 1. A
 * score is entered by clicking a cell, typing into its edit field and then pressing Enter or going
 * back. The tests cover totals, names, saving per course, reset, the PDF share and the database
 * test screen.
 */
package com.peldabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lannora.golfguide.R;
import com.peldabex.AppTestBase;
import com.peldabex.database.Dbtesting;
import com.peldabex.database.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class ScoreCardTest extends AppTestBase {

    private static ScoreCard open(String course) {
        // GOLF_PATH is set once per JVM, while each test gets its own app folder
        Const.GOLF_PATH = context().getExternalFilesDir(null).getPath();
        Golf.getInstance().setUserName("sue");
        Golf.getInstance().setCountryName("Thailand");
        Golf.getInstance().setCourseName(course);
        // copyAsset returns the path of the copied file, which ScoreCard reads from the csvPath
        // extra. The saved scores that load depend on the course set above, not on this csv, as
        // the Palm Hills case shows.
        String csv = Utilities.copyAsset(context(), "Thailand/Alpine Golf and Sports Club/AlpineGolfandSportsClub.csv");
        return start(ScoreCard.class, new Intent().putExtra("csvPath", csv));
    }

    private static ViewGroup cell(ScoreCard card, int row, int column) {
        // Rows 0 to 2 are course rows, and row 0 numbers the holes, so column 17 shows 18. Each
        // cell is a group holding the button1 and edit1 views.
        return (ViewGroup) ((ViewGroup) ((TableLayout) card.findViewById(R.id.tableLayout)).getChildAt(row)).getChildAt(column);
    }

    private static void score(ScoreCard card, int player, int hole, String score) {
        // Player 1, hole 2 maps to row 3, column 1.
        ViewGroup cell = cell(card, player + 2, hole - 1);
        cell.performClick();
        EditText field = cell.findViewById(R.id.edit1);
        field.setText(score);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static String shown(ScoreCard card, int row, int column) {
        return ((TextView) cell(card, row, column).findViewById(R.id.button1)).getText().toString();
    }

    private static ScoreCard filledIn(String course) {
        ScoreCard card = open(course);
        score(card, 1, 1, "4");
        score(card, 1, 2, "5");
        // Player 2 gets x on hole 1, which adds nothing. Player 2's total is 6 from hole 2 alone,
        // while player 1's is 4 + 5 = 9.
        score(card, 2, 1, "x");
        score(card, 2, 2, "6");
        // Clicking the name label shows an edit field, and IME_ACTION_DONE commits the name Ann.
        card.findViewById(R.id.player1).performClick();
        EditText name = card.findViewById(R.id.player1_et);
        name.setText("Ann");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return card;
    }

    @Test
    public void bundledCoursePagesAndOpensItsScoreCard() throws Exception {
        PeldaBexHome course = start(PeldaBexHome.class, null);
        course.back.performClick();
        // back on the first hole keeps index at 0, and twenty next clicks stop at the last hole,
        // index 17.
        assertEquals(0, course.index);
        for (int i = 0; i < 20; i++) {
            course.next.performClick();
        }
        assertEquals(17, course.index);
        course.scorecard.performClick();
        Intent intent = next(course);
        // Opening the score card sets the bundled course as Golf's course name.
        assertEquals("Alpine Golf and Sports Club", Golf.getInstance().getCourseName());
        assertEquals("Hole,Par,Stroke Index", Files.readAllLines(new File(intent.getStringExtra("csvPath")).toPath()).get(0));
        ScoreCard card = start(ScoreCard.class, intent);
        // The par total is 72. Row 0 shows 18 in column 17, and row 2 shows 4 in column 0.
        assertEquals("72", text(card, R.id.partotal));
        assertEquals("18", shown(card, 0, 17));
        assertEquals("4", shown(card, 2, 0));
    }

    @Test
    public void scoresAndNamesAreSavedPerCourse() {
        ScoreCard card = filledIn("Alpine Golf and Sports Club");
        assertEquals("9", text(card, R.id.player1total));
        assertEquals("6", text(card, R.id.player2total));
        assertEquals("Ann", text(card, R.id.player1_tv));

        // Reopening the course restores player 1's 5 on hole 2 and the name Ann. Player 2's x on
        // hole 1 comes back empty.
        ScoreCard again = open("Alpine Golf and Sports Club");
        assertEquals("5", shown(again, 3, 1));
        assertEquals("", shown(again, 4, 0));
        assertEquals("9", text(again, R.id.player1total));
        assertEquals("Ann", text(again, R.id.player1_tv));

        // Another course starts blank, with the default label Rd1/P|1 for player 1.
        ScoreCard other = open("Palm Hills");
        assertEquals("", shown(other, 3, 1));
        assertEquals("Rd1/P|1", text(other, R.id.player1_tv));
    }

    @Test
    public void resetClearsNamesAndScores() {
        ScoreCard card = filledIn("Alpine Golf and Sports Club");
        // Reset asks for confirmation first. After the positive button, the main looper is idled
        // so the work posted by the click runs before the checks. A fresh open shows that the
        // cleared state was also saved.
        card.onOptionsItemSelected(new RoboMenuItem(R.id.reset));
        assertEquals("Do you want reset your scorecard?", shadowOf(dialog()).getMessage());
        dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(card, R.id.player1total));
        assertEquals("", shown(card, 3, 0));
        assertEquals("Rd1/P|1", text(card, R.id.player1_tv));
        assertEquals("", shown(open("Alpine Golf and Sports Club"), 3, 1));
    }

    @Test
    public void shareWritesAPdfWithNamesAndTotals() throws Exception {
        ScoreCard card = filledIn("Alpine Golf and Sports Club");
        card.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent share = next(card);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PDF is written to GG under GOLF_PATH as user_country_course_ScoreCard.pdf. The
        // shared content URI encodes the spaces as %20, while the file name keeps them.
        assertEquals("content://com.lannora.golfguide.fileprovider/external/GG/sue_Thailand_Alpine%20Golf%20and%20Sports%20Club_ScoreCard.pdf", uri.toString());
        File pdf = new File(Const.GOLF_PATH + "/GG/sue_Thailand_Alpine Golf and Sports Club_ScoreCard.pdf");
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("Alpine Golf and Sports Club, Thailand."));
        // Player 1 is printed as Ann, and player 2 keeps its default label Rd1/P|2.
        assertTrue(text, text.contains("Ann Rd1/P|2"));
        // The totals line shows par 72, then four player totals: 9, 6, 0 and 0.
        assertTrue(text, text.contains("Total - 72 9 6 0 0"));
    }

    @Test
    public void scoreTypedThenEnterIsStored() {
        score(open("Alpine Golf and Sports Club"), 1, 1, "4");
        // Each open starts a new ScoreCard, so the check reads what was saved, not what is on
        // screen.
        assertEquals("4", shown(open("Alpine Golf and Sports Club"), 3, 0));
    }

    @Test
    public void scoreTypedThenBackIsStored() {
        ScoreCard card = open("Alpine Golf and Sports Club");
        cell(card, 3, 1).performClick();
        ((EditText) cell(card, 3, 1).findViewById(R.id.edit1)).setText("7");
        // The value is only typed, with no Enter, and pressing back must still store it.
        card.onBackPressed();
        assertEquals("7", shown(open("Alpine Golf and Sports Club"), 3, 1));
    }

    @Test
    public void scoreTableTestScreenUpdatesAnExistingRow() {
        // The row for these five keys is read once and then written with a one-item list, so
        // Dbtesting finds an existing row. After Dbtesting starts, the first stored value must be
        // hole1111.
        MainActivity db = new MainActivity(context());
        db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable("ram", "india", "cricket", "map", "round2");
        db.insertOrUpdateScoreCard("ram", "india", "cricket", "map", "round2", new ArrayList<>(Arrays.asList("1")));
        start(Dbtesting.class, null);
        assertEquals("hole1111", db.retriveScoreCardDataBasedOnCountyCourseMapFromCoursesTable("ram", "india", "cricket", "map", "round2").get(0));
    }
}
