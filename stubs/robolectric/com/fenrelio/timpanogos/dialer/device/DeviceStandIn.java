/*
 * Stand-in for the device the app controls: the conference-phone DSP and the phone line behind it.
 * A small TCP server on 127.0.0.1 with its own plain line protocol (the device's real syntax is not
 * in the app's code). Start it with
 *
 *   java -cp target/test-classes com.fenrelio.timpanogos.dialer.device.DeviceStandIn PORT [USER PASSWORD] [--ring NUMBER]
 *
 * With USER and PASSWORD it asks "login: " and "password: " and closes after a wrong answer. Every
 * line it sends ends with CR LF and the prompt "=>" (a bare "=>" greets each session). Lines typed
 * on its console are commands as well; --ring rings NUMBER a second after each login.
 *
 * Named values (whole numbers, 0 until set; a name is any text) for the commands a connection
 * setting holds. Each answers "NAME VALUE":
 *   set NAME VALUE | adjust NAME DELTA | toggle NAME (0 and 1) | get NAME
 * e.g. mute: press "toggle mute", query "get mute", active "mute 1", inactive "mute 0"; volume: up
 * "adjust volume 1", down "adjust volume -1", query "get volume", notification "volume %d", slider
 * "set volume %d" (the app puts the slider value, scaled between its min and max, for %d).
 *
 * The call side answers OK or ERR and reports each change of a party as "party ID STATE [NUMBER]",
 * STATE a LinePartyState name; a party that ends is reported IDLE once.
 *   call NUMBER          dials on the party at dial tone, else a new call: INPROCESS, RINGING,
 *                        ACTIVE
 *   newcall ID           holds the active call, a new party at DIAL_TONE
 *   digit D              at dial tone collects D (dials on # or after 3 s); else DTMF
 *   flash                hook flash: a party at DIAL_TONE when the line is idle
 *   answer|hold|resume|end|reject|conference|complete|cancel ID
 *   transfer ID assisted|blind
 *   ring NUMBER          an incoming call
 *   dnd on MODE | dnd off | dnd           MODE CALL_MUTE or CALL_REJECT; answers "dnd STATE"
 *   forward TYPE NUMBER | forward off | forward    TYPE UNCONDITIONAL, BUSY or NO_REPLY;
 *                                                  answers "forward TYPE NUMBER" or "forward NONE"
 *   name TEXT | name     the line's display name; answers "name TEXT"
 *   status               "sip REGISTERED_PRIMARY", the dnd, forward and name (once set) lines, a
 *                        party line each
 */
package com.fenrelio.timpanogos.dialer.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceStandIn {

    private static final long STEP_MS = 800;
    private static final long DIGIT_PAUSE_MS = 3000;

    private final String m_user;
    private final String m_password;
    private String m_ring;
    private final Map<String, Integer> m_values = new HashMap<>();
    private final Map<Integer, Party> m_parties = new LinkedHashMap<>();
    private final List<Writer> m_sessions = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService m_timer = Executors.newSingleThreadScheduledExecutor(
        r -> daemon(r));
    private int m_nextId = 1;
    private String m_dnd = "DISABLED";
    private String m_forward = "NONE";
    private String m_name = "";

    private static class Party {
        int id;
        String state;
        String number;
        int digits;
    }

    /**
     * With a null user no login is asked (the serial path logs in to nothing).
     */
    public DeviceStandIn(String user, String password) {
        m_user = user;
        m_password = password;
    }

    public static void main(String[] args) throws Exception {
        List<String> a = new ArrayList<>(Arrays.asList(args));
        int ring = a.indexOf("--ring");
        String number = ring < 0 ? null : a.remove(ring + 1);
        a.remove("--ring");
        DeviceStandIn device = new DeviceStandIn(a.size() > 2 ? a.get(1) : null,
            a.size() > 2 ? a.get(2) : null);
        device.m_ring = number;
        int port = device.start(Integer.parseInt(a.get(0)));
        System.out.println("Device stand-in on 127.0.0.1:" + port);
        Writer console = new OutputStreamWriter(System.out, StandardCharsets.UTF_8);
        device.session(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)),
            console);
        Thread.sleep(Long.MAX_VALUE);
    }

    /**
     * Listens on 127.0.0.1 (port 0: a free one) and returns the port.
     */
    public int start(int port) throws IOException {
        final ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    final Socket socket = server.accept();
                    daemon(() -> {
                        try {
                            serve(socket.getInputStream(), socket.getOutputStream());
                            socket.close();
                        } catch (IOException e) {
                            // the client went away
                        }
                    }).start();
                }
            } catch (IOException e) {
                // server closed
            }
        }).start();
        return server.getLocalPort();
    }

    /**
     * Serves one session until its input ends.
     */
    public void serve(InputStream in, OutputStream out) throws IOException {
        BufferedReader reader =
            new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        if (m_user != null) {
            writer.write("login: ");
            writer.flush();
            String user = reader.readLine();
            writer.write("password: ");
            writer.flush();
            if (!m_user.equals(user) || !m_password.equals(reader.readLine())) {
                writer.write("Login incorrect\r\n");
                writer.flush();
                return;
            }
        }
        if (m_ring != null) {
            m_timer.schedule(() -> command("ring " + m_ring), 1, TimeUnit.SECONDS);
        }
        session(reader, writer);
    }

    private void session(BufferedReader reader, Writer writer) throws IOException {
        writer.write("=>");
        writer.flush();
        m_sessions.add(writer);
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                send(writer, command(line));
            }
        } finally {
            m_sessions.remove(writer);
        }
    }

    /**
     * Runs one command line and returns the answer; party changes go to every session first.
     */
    public synchronized String command(String line) {
        String[] words = line.trim().split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        try {
            // only these commands take a party id; any other number is a phone number
            Party party = words[0].matches("(?i)answer|hold|resume|end|reject|transfer")
                && arg.matches("\\d+( .*)?") ? m_parties.get(Integer.valueOf(arg.split(" ")[0])) : null;
            switch (words[0].toLowerCase()) {
                case "set":
                case "adjust":
                case "toggle":
                case "get":
                    return value(words[0].toLowerCase(), arg);
                case "call":
                    if (arg.isEmpty()) {
                        return "ERR number";
                    }
                    party = find("DIAL");
                    if (party == null) {
                        holdActive();
                        party = add("", "");
                    }
                    party.number = arg;
                    dial(party);
                    break;
                case "newcall":
                    holdActive();
                    add("DIAL_TONE", "");
                    break;
                case "digit":
                    party = find("DIAL");
                    if (party != null && arg.equals("#")) {
                        if (!party.number.isEmpty()) {
                            dial(party);
                        }
                    } else if (party != null) {
                        party.number += arg;
                        set(party, prefix(party) + "DIALING");
                        dialLater(party, ++party.digits);
                    }
                    break;
                case "flash":
                    if (m_parties.isEmpty()) {
                        add("DIAL_TONE", "");
                    }
                    break;
                case "answer":
                    if (is(party, "INCOMING")) {
                        holdActive();
                        set(party, "ACTIVE");
                    }
                    break;
                case "hold":
                    if (is(party, "ACTIVE")) {
                        set(party, "HOLD");
                    } else if (is(party, "CONFERENCE_ACTIVE")) {
                        all("CONFERENCE_ACTIVE", "CONFERENCE_HOLD");
                    }
                    break;
                case "resume":
                    if (is(party, "HOLD")) {
                        holdActive();
                        set(party, "ACTIVE");
                    } else if (is(party, "CONFERENCE_HOLD")) {
                        all("CONFERENCE_HOLD", "CONFERENCE_ACTIVE");
                    }
                    break;
                case "reject":
                    if (is(party, "INCOMING")) {
                        set(party, "IDLE");
                    }
                    break;
                case "conference":
                    all("ACTIVE|HOLD", "CONFERENCE_ACTIVE");
                    break;
                case "transfer":
                    if (party != null) {
                        String blind = arg.endsWith("blind") ? "BLIND_" : "";
                        set(party, blind + "TRANSFER_HOLD");
                        add(blind + "TRANSFERRING_DIAL_TONE", "");
                    }
                    break;
                case "complete":
                    all(".*TRANSFER.*", "IDLE");
                    break;
                case "end":
                    if (party == null || !party.state.contains("TRANSFERRING")) {
                        if (party != null) {
                            set(party, "IDLE");
                        }
                        break;
                    }
                    // ending the party being transferred to cancels the transfer
                case "cancel":
                    all(".*TRANSFERRING.*", "IDLE");
                    all(".*TRANSFER_HOLD", "ACTIVE");
                    break;
                case "ring":
                    if (m_dnd.equals("CALL_REJECT")) {
                        return "ERR do not disturb";
                    }
                    add("INCOMING", arg);
                    break;
                case "dnd":
                    m_dnd = arg.startsWith("on ") ? arg.substring(3).trim()
                        : arg.equals("off") ? "DISABLED" : m_dnd;
                    return "dnd " + m_dnd;
                case "forward":
                    m_forward = arg.equals("off") ? "NONE" : arg.isEmpty() ? m_forward : arg;
                    return "forward " + m_forward;
                case "name":
                    m_name = arg.isEmpty() ? m_name : arg;
                    return "name " + m_name;
                case "status":
                    StringBuilder status = new StringBuilder(
                        "sip REGISTERED_PRIMARY\r\n=>dnd " + m_dnd + "\r\n=>forward " + m_forward
                        + (m_name.isEmpty() ? "" : "\r\n=>name " + m_name));
                    for (Party p : m_parties.values()) {
                        status.append("\r\n=>").append(report(p));
                    }
                    return status.toString();
                default:
                    return "ERR unknown command";
            }
            return "OK";
        } catch (RuntimeException e) {
            return "ERR " + e.getMessage();
        }
    }

    private String value(String verb, String arg) {
        int space = arg.lastIndexOf(' ');
        boolean number = verb.equals("set") || verb.equals("adjust");
        String name = number ? arg.substring(0, space) : arg;
        int old = m_values.containsKey(name) ? m_values.get(name) : 0;
        int value = number ? Math.round(Float.parseFloat(arg.substring(space + 1))) : 0;
        m_values.put(name, verb.equals("set") ? value : verb.equals("adjust") ? old + value
            : verb.equals("toggle") ? (old == 0 ? 1 : 0) : old);
        return name + " " + m_values.get(name);
    }

    /**
     * An outgoing call goes from in process to ringing to active, a step apart; a blind transfer is
     * done when its party rings.
     */
    private void dial(Party party) {
        set(party, prefix(party) + "INPROCESS");
        later(party, party.state, party.state.replace("INPROCESS", "RINGING"));
    }

    private void later(final Party party, final String from, final String to) {
        m_timer.schedule(() -> {
            synchronized (DeviceStandIn.this) {
                if (!party.state.equals(from)) {
                    return;
                }
                if (to.startsWith("BLIND") && to.endsWith("ACTIVE")) {
                    all(".*TRANSFER.*", "IDLE");
                    return;
                }
                if (to.equals("ACTIVE")) {
                    holdActive();
                }
                set(party, to);
                if (to.endsWith("RINGING")) {
                    later(party, to, to.replace("RINGING", "ACTIVE"));
                }
            }
        }, STEP_MS, TimeUnit.MILLISECONDS);
    }

    private void dialLater(final Party party, final int digits) {
        m_timer.schedule(() -> {
            synchronized (DeviceStandIn.this) {
                if (party.digits == digits && party.state.endsWith("DIALING")) {
                    dial(party);
                }
            }
        }, DIGIT_PAUSE_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * "" for a plain call, else the TRANSFERRING_ or BLIND_TRANSFERRING_ of a party at dial tone.
     */
    private static String prefix(Party party) {
        int dial = party.state.indexOf("DIAL");
        return dial < 0 ? "" : party.state.substring(0, dial);
    }

    private Party find(String state) {
        for (Party party : m_parties.values()) {
            if (party.state.contains(state)) {
                return party;
            }
        }
        return null;
    }

    private static boolean is(Party party, String state) {
        return party != null && party.state.equals(state);
    }

    private Party add(String state, String number) {
        Party party = new Party();
        party.id = m_nextId++;
        party.number = number;
        m_parties.put(party.id, party);
        if (state.isEmpty()) {
            party.state = state;
        } else {
            set(party, state);
        }
        return party;
    }

    private void holdActive() {
        all("ACTIVE", "HOLD");
    }

    private void all(String regex, String state) {
        for (Party party : new ArrayList<>(m_parties.values())) {
            if (party.state.matches(regex)) {
                set(party, state);
            }
        }
    }

    private void set(Party party, String state) {
        party.state = state;
        if (state.equals("IDLE")) {
            m_parties.remove(party.id);
        }
        for (Writer writer : m_sessions) {
            send(writer, report(party));
        }
    }

    private static String report(Party party) {
        return ("party " + party.id + " " + party.state + " " + party.number).trim();
    }

    private void send(Writer writer, String line) {
        synchronized (writer) {
            try {
                writer.write(line + "\r\n=>");
                writer.flush();
            } catch (IOException e) {
                m_sessions.remove(writer);
            }
        }
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    }
}
