/*
 * Exercises the pages behind the main screen's side menu against the API replacement. Each test
 * signs in to MainActivity, finds the menu list inside the menu_frame fragment and taps its rows
 * by index, then follows the pages that replace the fragment in content_frame. Because page
 * changes and server replies arrive on the main looper, every page check goes through show, which
 * polls with waitFor. What the server received, such as a feedback, is read back from System.out
 * through ServerConsole, which setup starts copying before signing in.
 */
package com.norreria;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.utils.FCI;
import com.module.aw1s.R;
import com.norreria.activity.MainActivity;
import com.norreria.activity.SeviceTermsActivity;
import com.norreria.fragment.AlexaHelpFragment;
import com.norreria.fragment.AlexaURLFragment;
import com.norreria.fragment.AmazonAlexaFragment;
import com.norreria.fragment.AmazonEchoragment;
import com.norreria.fragment.FeedbackFragment;
import com.norreria.fragment.HelpFragment;
import com.norreria.fragment.MoreFragment;
import com.norreria.fragment.ServiceTermsFragment;
import com.norreria.fragment.SmanoaHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu's help, about, terms and Alexa pages, and the feedback page's request. */
@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest {
    private MainActivity main;
    private ListView rows;

    @Before
    public void signIn() throws Exception {
        Flow.freshCache();
        ServerConsole.listen();
        main = Flow.signInToMain("demo@example.com", "demo1234");
        rows = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView()
                .findViewById(R.id.aw1_left_fastListView);
        // Eight rows means the list has loaded, so indexes 4 to 7 used by menuRow exist.
        waitFor(() -> rows.getAdapter().getCount() == 8);
    }

    @After
    public void close() {
        Flow.closeAll();
    }

    private Fragment content() {
        // Looked up on each call because every navigation puts a different fragment in
        // content_frame.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void show(Class<? extends Fragment> page) throws InterruptedException {
        // Page changes land later on the main looper, so the class is polled rather than checked
        // at once.
        waitFor(() -> page.isInstance(content()));
    }

    private void click(int id) {
        content().getView().findViewById(id).performClick();
    }

    /** One of the menu rows under the devices: 4 Cloud, 5 Alexa, 6 More, 7 Help. */
    private void menuRow(int i) {
        // getView with no recycled view builds a fresh row for index i, whose alexa_tv child is
        // tapped.
        rows.getAdapter().getView(i, null, rows).findViewById(R.id.alexa_tv).performClick();
    }

    @Test
    public void helpAboutTermsAndAlexaPages() throws Exception {
        // help: the hub's manual is downloaded from the API replacement, then opens in the PDF viewer
        File manual = new File(FCI.getAppPathDir(), "help_aw1.pdf");
        // Removing any earlier copy forces the manual to be downloaded again.
        manual.delete();
        menuRow(7);
        show(HelpFragment.class);
        click(R.id.aw1_help_rl);
        Intent[] viewer = new Intent[1];
        waitFor(() -> {
            // Every started intent is drained and the last ACTION_VIEW one kept, since other
            // starts may come before the viewer's.
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) viewer[0] = i;
            }
            return viewer[0] != null;
        });
        assertEquals("application/pdf", viewer[0].getType());
        // Read as ASCII text, which is enough to check the PDF header and a string in its body.
        String pdf = new String(Files.readAllBytes(manual.toPath()), StandardCharsets.US_ASCII);
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("(User manual: AWV Plus-UM-EN-V1.0)"));

        // about: the version; terms: both documents
        menuRow(6);
        show(MoreFragment.class);
        click(R.id.more_aboutus);
        show(SmanoaHomeFragment.class);
        // The about page shows the app version after "V ".
        assertEquals("V " + FCI.getAppVersion(main), ((TextView) content().getView().findViewById(R.id.selnevik_versionName_tv)).getText().toString());
        main.onBackPressed();
        show(MoreFragment.class);
        click(R.id.more_service_terms);
        show(ServiceTermsFragment.class);
        click(R.id.more_terms_and_conditions);
        // One activity shows both documents; the isService extra picks which, "1" for the terms
        // and "2" for the privacy policy.
        assertEquals("1", Flow.started(main, SeviceTermsActivity.class).getStringExtra("isService"));
        click(R.id.more_privacy_policy);
        assertEquals("2", Flow.started(main, SeviceTermsActivity.class).getStringExtra("isService"));

        // Alexa: the skill's page, then the help video
        menuRow(5);
        show(AmazonAlexaFragment.class);
        click(R.id.selnevik_alexa_url);
        show(AlexaURLFragment.class);
        // Popping the back stack returns from the URL page to the page that opened it.
        main.getSupportFragmentManager().popBackStack();
        show(AmazonAlexaFragment.class);
        click(R.id.selnevik_alexa_help);
        show(AmazonEchoragment.class);
        click(R.id.alexa_how_video);
        show(AlexaHelpFragment.class);
    }

    @Test
    public void failedManualDownloadClosesItsDialog() throws Exception {
        // the phone has lost the network: the manual's host cannot be reached
        new File(FCI.getAppPathDir(), "help_ip116.pdf").delete();
        // Saved so the usual host can be put back.
        String host = System.getProperty("api.host");
        int closed;
        // Port 0 asks the system for a free port; closing the socket at once leaves nothing
        // listening there, so a connection to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        menuRow(7);
        show(HelpFragment.class);
        System.setProperty("api.host", "127.0.0.1:" + closed);
        // The closed port is set only around the tap and restored in finally, even if the tap
        // throws, so the rest of this test and later tests use the usual host.
        try {
            click(R.id.ip116_help_rl);
        } finally {
            System.setProperty("api.host", host);
        }
        // The progress dialog must be up right after the tap and gone once the failure toast has
        // shown.
        assertNotNull(Flow.showing(R.id.progressBar_conn, null));
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Flow.showing(R.id.progressBar_conn, null));
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        menuRow(6);
        show(MoreFragment.class);
        click(R.id.more_feedback);
        show(FeedbackFragment.class);
        click(R.id.feedback_send_btn);
        // With both fields empty the refusal toast is up as soon as the tap returns, with no wait.
        assertEquals(main.getString(R.string.selnevik_feedback_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) content().getView().findViewById(R.id.feedback_title_et)).setText("Hub");
        ((EditText) content().getView().findViewById(R.id.feedback_content_et)).setText("The siren is too quiet");
        click(R.id.feedback_send_btn);
        String sent = main.getString(R.string.selnevik_feedback_sent);
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // The server prints each feedback it receives, with the sender and title; the group
        // captures the content.
        assertNotNull(ServerConsole.last("feedback from demo@example\\.com \\(Hub\\): (The siren is too quiet)"));
        // After a successful send the app goes back to the More page.
        show(MoreFragment.class);
    }
}
