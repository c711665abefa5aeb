package DrabeTra;

import jakarta.mail.Address;
import jakarta.mail.Folder;
import jakarta.mail.Header;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import org.eclipse.angus.mail.iap.Response;
import org.eclipse.angus.mail.imap.IMAPFolder;
import org.eclipse.angus.mail.imap.protocol.IMAPResponse;

/**
 * EventForwarder's engine: an IMAP client over Jakarta Mail. Its settings (Server, Port, User,
 * Password, Mailbox, SslMode 0 automatic, 1 implicit, 2 STARTTLS, 3 none, Timeout in seconds, Peek,
 * AutoDecode, LoggingEnabled) are set by config("Name=Value") or come from a SettingsProvider owner.
 * Each command runs as it is added: ListMailboxes, FetchMessageInfo and FetchMessageHeaders (on the
 * messages that SearchCriteria, else MessageSet, else ALL selects, or on an indexed command's
 * message), CopyMessage (to the mailbox an indexed command names) and Disconnect.
 */
public class ClientCore extends ConfigurableEngine {
    private final EventSink events;
    private Store store;

    public ClientCore(EventSink events, Object owner) throws ConfigException {
        super(owner);
        this.events = events;
    }

    public void setLoggingEnabled(boolean value) throws ConfigException {
        set("LoggingEnabled", value);
    }

    public void setAuthMode(int value) throws ConfigException {
        set("AuthMode", value);
    }

    public void setAutoDecode(boolean value) throws ConfigException {
        set("AutoDecode", value);
    }

    public void setServer(String value) throws ConfigException {
        set("Server", value);
    }

    public void setMailbox(String value) throws ConfigException {
        set("Mailbox", value);
    }

    public void setUser(String value) throws ConfigException {
        set("User", value);
    }

    public void setPassword(String value) throws ConfigException {
        set("Password", value);
    }

    public void setPeek(boolean value) throws ConfigException {
        set("Peek", value);
    }

    public void setSortOrder(String value) throws ConfigException {
        set("SortOrder", value);
    }

    public void setHashAlgorithm(String value) throws ConfigException {
        set("HashAlgorithm", value);
    }

    public void setSearchCriteria(String value) throws ConfigException {
        set("SearchCriteria", value);
    }

    public void setPort(int value) throws ConfigException {
        set("Port", value);
    }

    public void setSslMode(int value) throws ConfigException {
        set("SslMode", value);
    }

    public void setTimeout(int value) throws ConfigException {
        set("Timeout", value);
    }

    public void setMessageSet(String value) throws ConfigException {
        set("MessageSet", value);
    }

    public void add(Command command) throws ConfigException {
        try {
            switch (command.name.toLowerCase()) {
            case "listmailboxes":
                for (Folder folder : connect().getDefaultFolder().list("*"))
                    events.onFolderList(folder.getFullName(), String.join(" ", ((IMAPFolder) folder).getAttributes()),
                            String.valueOf(folder.getSeparator()));
                break;
            case "fetchmessageinfo":
            case "fetchmessageheaders":
            case "copymessage":
                Folder folder = connect().getFolder(text("Mailbox"));
                folder.open(Folder.READ_ONLY);
                try {
                    for (Message message : select((IMAPFolder) folder, command))
                        act(command, folder, (MimeMessage) message);
                } finally {
                    folder.close(false);
                }
                break;
            case "disconnect":
                if (store != null)
                    store.close();
                store = null;
                events.onConnectionStatus("Disconnected", 0, text("Server"));
                break;
            default:
                throw new ConfigException(202, "Unknown command: " + command.name);
            }
        } catch (MessagingException e) {
            events.onError(600, StringUtils.messageOf(e));
            throw new ConfigException(600, command.name + " failed: " + StringUtils.messageOf(e));
        }
    }

    private void act(Command command, Folder folder, MimeMessage message) throws MessagingException {
        if (command.name.equalsIgnoreCase("CopyMessage")) {
            folder.copyMessages(new Message[] { message }, folder.getStore().getFolder(command.value));
        } else if (command.name.equalsIgnoreCase("FetchMessageInfo")) {
            Address[] from = message.getFrom();
            events.onMessageInfo(message.getMessageID(), message.getSubject(), String.valueOf(message.getSentDate()),
                    from == null || from.length == 0 ? "" : from[0].toString(), message.getFlags().toString(),
                    message.getSize());
        } else {
            for (Enumeration<Header> all = message.getAllHeaders(); all.hasMoreElements();) {
                Header header = all.nextElement();
                events.onHeader(header.getName(), decode(header.getValue()));
            }
        }
    }

    /** The messages the command acts on, found by an IMAP SEARCH. */
    private Message[] select(IMAPFolder folder, Command command) throws MessagingException {
        String criteria = command.index > 0 ? String.valueOf(command.index)
                : StringUtils.firstNonEmpty(text("SearchCriteria"), text("MessageSet"), "ALL");
        int[] numbers = (int[]) folder.doCommand(protocol -> {
            Response[] responses = protocol.command("SEARCH " + criteria, null);
            protocol.handleResult(responses[responses.length - 1]);
            List<Integer> found = new ArrayList<Integer>();
            for (Response response : responses)
                if (response instanceof IMAPResponse && ((IMAPResponse) response).keyEquals("SEARCH"))
                    for (int n = response.readNumber(); n != -1; n = response.readNumber())
                        found.add(n);
            return found.stream().mapToInt(Integer::intValue).toArray();
        });
        return folder.getMessages(numbers);
    }

    private Store connect() throws MessagingException {
        if (store != null && store.isConnected())
            return store;
        int sslMode = number("SslMode"), port = number("Port");
        boolean implicit = sslMode == 1 || sslMode == 0 && port == 993;
        String protocol = implicit ? "imaps" : "imap";
        Properties properties = new Properties();
        properties.setProperty("mail." + protocol + ".peek", String.valueOf(flag("Peek")));
        properties.setProperty("mail." + protocol + ".timeout", String.valueOf(number("Timeout") * 1000));
        properties.setProperty("mail." + protocol + ".connectiontimeout", String.valueOf(number("Timeout") * 1000));
        properties.setProperty("mail.imap.starttls.enable", String.valueOf(sslMode == 0 || sslMode == 2));
        properties.setProperty("mail.imap.starttls.required", String.valueOf(sslMode == 2));
        Session session = Session.getInstance(properties);
        session.setDebug(flag("LoggingEnabled"));
        store = session.getStore(protocol);
        store.connect(text("Server"), port > 0 ? port : -1, text("User"), text("Password"));
        events.onConnectionStatus("Connected", 0, text("Server"));
        return store;
    }

    private String decode(String value) {
        try {
            return flag("AutoDecode") ? MimeUtility.decodeText(value) : value;
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }
}
