/*
 * Robolectric tests for the content-statement sheet and the AI comment row view, run against a
 * local HTTP server. Before each test the server starts on a free port, and app.host points Net at
 * it, so requests built on the production host reach it. Requested paths and callback values are
 * kept in lists. awaitResult lets the background fetch post its Result before the test asserts.
 */
package net.duohuo.magappx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.duohuo.magapp.R;
import net.duohuo.magappx.circle.show.view.ContentStatementDialog;
import net.duohuo.magappx.common.comp.comment.AiCommentDataView;
import net.duohuo.magappx.common.comp.comment.AiCommentDataView.AiCommentType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The server answers with body (error 500 when null) and keeps each request's path and query.
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * The default answer is lenient JSON (unquoted keys, single quotes) with a two-item list and a
     * data array. Tests replace it, and null makes the server answer 500 with the text "null".
     */
    String body = "{success:true,list:[{id:'1',name:'A'},{id:'2',name:'B'}],data:['A','B']}";
    /**
     * Vector, because the server's handler thread appends while the test thread reads.
     */
    List<String> requests = new Vector<>();
    HttpServer server;
    List<Object> got = new ArrayList<>();
    View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.view_ai_comment, null);
    AiCommentDataView view = new AiCommentDataView(RuntimeEnvironment.getApplication(), root);
    ViewGroup box = root.findViewById(R.id.box);
    ContentStatementDialog dialog;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for app.host.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // Length 0 sends a chunked body of any length.
            exchange.sendResponseHeaders(body == null ? 500 : 200, 0);
            exchange.getResponseBody().write(String.valueOf(body).getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty("app.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    // Runs the paused main looper until a request's result is posted to it, or two seconds passed.
    static void awaitResult() throws Exception {
        // The first idle runs tasks already queued. The loop then polls every 10 ms, at most 200
        // times, until the fetch thread posts. The last idle runs that posted result.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Shows the sheet with statement 2 checked; returns its rows once loaded.
    ViewGroup show(ContentStatementDialog.CheckCallback callback) throws Exception {
        dialog = new ContentStatementDialog(RuntimeEnvironment.getApplication(), "2", callback);
        dialog.show();
        awaitResult();
        return dialog.findViewById(R.id.statement_box);
    }

    void load(AiCommentDataView view, int type) throws Exception {
        AiCommentDataView.loadAiComment(view, new AiCommentType(type, "7"), got::add);
        awaitResult();
    }

    @Test
    public void statementsAreListedWithOnlyTheGivenIdChecked() throws Exception {
        ViewGroup rows = show(null);
        String shown = "";
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            shown += ((TextView) row.findViewById(R.id.content)).getText() + "" + row.findViewById(R.id.check_icon).getVisibility();
        }
        // Each row's text is followed by its check icon's visibility, and only id "2", named B, is
        // visible.
        assertEquals("A" + View.INVISIBLE + "B" + View.VISIBLE, shown);
        assertEquals("[/mag/circle/v2/contentDeclaration/list]", requests.toString());
        // The 500 answer gives a failed, empty result, so the sheet lists no rows.
        body = null;
        assertEquals(0, show(null).getChildCount());
    }

    @Test
    public void tappingAStatementHandsOnItsNameAndIdAndCloses() throws Exception {
        // Row 0 holds id "1" named "A", so the callback records "A1".
        show((name, id) -> got.add(name + id)).getChildAt(0).performClick();
        assertEquals("[A1]", got.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutCallbackATapChangesNothingAndCancelCloses() throws Exception {
        show(null).getChildAt(0).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commentsShowTheGivenRowsAndHandOnTheTappedText() {
        view.setAiCommentCallback(got::add);
        view.setData(JSONArray.parseArray("['A','B']"));
        // Setting the same data twice still leaves two rows, so each call replaces earlier rows
        // instead of appending.
        view.setData(JSONArray.parseArray("['A','B']"));
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(2, box.getChildCount());
        box.getChildAt(1).performClick();
        assertEquals("[B]", got.toString());
        view.setData(new JSONArray());
        assertEquals(View.GONE, root.getVisibility());
    }

    @Test
    public void loadAiCommentAsksEachTypesAddressAndShowsTheAnswer() throws Exception {
        load(view, AiCommentType.TYPE_SHARE);
        load(view, AiCommentType.TYPE_VIDEO);
        // A null view still sends its request and hands the answer to the callback.
        load(null, AiCommentType.TYPE_INFO);
        assertEquals(List.of("/mag/circle/v4/show/loadRecommendShortComment?content_id=7",
                "/mag/livevideo/v2/video/loadRecommendShortComment?content_id=7",
                "/mag/info/v3/info/loadRecommendShortComment?id=7"), requests);
        // Each of the three loads handed the data array to the callback.
        assertEquals("[[\"A\",\"B\"], [\"A\",\"B\"], [\"A\",\"B\"]]", got.toString());
        // The two loads with a view each left the same two rows.
        assertEquals(2, box.getChildCount());
    }

    @Test
    public void emptyAnswerOnlyReachesSaveDataAndUnknownTypeSendsNothing() throws Exception {
        body = "{success:true,data:[]}";
        load(view, AiCommentType.TYPE_SHARE);
        // Type 4 sends no request and does not call the callback, so only one request and one
        // value are recorded.
        load(view, 4);
        assertEquals(1, requests.size());
        assertEquals("[[]]", got.toString());
        assertEquals(View.GONE, root.getVisibility());
    }
}
