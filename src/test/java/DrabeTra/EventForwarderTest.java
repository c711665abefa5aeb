/*
 * Runs EventForwarder against an in-memory GreenMail IMAP server on a free port, issuing commands
 * by name and checking the events its recorded listener receives. The client helper sets server,
 * port, user and password through config strings, and each addCommand runs its command. A setting
 * given between commands, such as SearchCriteria, is in force for the fetch that follows it. Login
 * refusal and an unknown command name are checked for their error code and message.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class EventForwarderTest {
    @RegisterExtension
    static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.IMAP.dynamicPort());

    private EventForwarder client(List<String> events, String password) {
        EventForwarder client = new EventForwarder(Recorder.of(EventListener.class, events));
        client.config("Server=127.0.0.1");
        client.config("Port=" + mail.getImap().getPort());
        client.config("User=joe");
        client.config("Password=" + password);
        return client;
    }

    @Test
    void readsTheMailboxesAndMessagesOfAnImapServer() throws Exception {
        // Two messages from different senders go to joe, so the search and the index can each pick
        // out one of them.
        mail.setUser("joe@localhost", "joe", "secret").deliver(
                GreenMailUtil.createTextEmail("joe@localhost", "ann@localhost", "Hello", "Hi Joe", ServerSetupTest.IMAP));
        mail.setUser("joe@localhost", "joe", "secret").deliver(
                GreenMailUtil.createTextEmail("joe@localhost", "bob@localhost", "Other", "Hi", ServerSetupTest.IMAP));
        List<String> events = new ArrayList<String>();
        EventForwarder client = client(events, "secret");
        client.addCommand("ListMailboxes");
        client.config("SearchCriteria=SUBJECT Hello");
        client.addCommand("FetchMessageInfo");
        client.addIndexedCommand(2, "", "", "FetchMessageHeaders");
        client.addCommand("Disconnect");

        // The first event is the connection opening, so the first command connects on demand.
        assertEquals("onConnectionStatus(Connected, 0, 127.0.0.1)", events.get(0));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("onFolderList(INBOX, ")), events::toString);
        List<String> infos = events.stream().filter(e -> e.startsWith("onMessageInfo")).toList();
        // The subject search narrows the message info to the one message from ann.
        assertEquals(1, infos.size(), events::toString);
        assertTrue(infos.get(0).contains("Hello, ") && infos.get(0).contains("ann@localhost"), infos::toString);
        // Index 2 picks the second delivered message, so its headers show subject Other and none
        // show Hello; the search criteria do not narrow this indexed fetch.
        assertTrue(events.contains("onHeader(Subject, Other)"), events::toString);
        assertFalse(events.contains("onHeader(Subject, Hello)"), events::toString);
        assertEquals("onConnectionStatus(Disconnected, 0, 127.0.0.1)", events.get(events.size() - 1));
    }

    @Test
    void aRefusedLoginOrUnknownCommandIsAnError() {
        mail.setUser("joe@localhost", "joe", "secret");
        List<String> events = new ArrayList<String>();
        RuntimeWrapper refused = assertThrows(RuntimeWrapper.class, () -> client(events, "wrong").addCommand("ListMailboxes"));
        assertEquals(600, ((ConfigException) refused.getCause()).getCode());
        // The refused login raises onError with code 600 before any Connected event is recorded.
        assertTrue(events.get(0).startsWith("onError(600, "), events::toString);
        RuntimeWrapper unknown = assertThrows(RuntimeWrapper.class, () -> client(events, "secret").addCommand("Fly"));
        assertEquals("Unknown command: Fly", unknown.getMessage());
    }
}
