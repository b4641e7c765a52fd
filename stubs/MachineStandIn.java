/*
 * Stand-in for the BottleBoss filling machine, which cannot be had here: a plain TCP server that
 * answers TcpClient the way its code expects, so the app's jobs can run. It is not a simulator.
 *
 * Run: java stubs/MachineStandIn.java [port]   (listens on 127.0.0.1, port 5555 by default)
 *
 * Frames are a 4-byte big-endian length, then UTF-8 JSON with an "endpoint" key. Every frame
 * received is printed on one line: the connection's number, the endpoint, then the JSON. Each xplus/xminus/yplus/yminus
 * press moves the nozzle one inch. "measure" marks the position (phase 1), then answers the
 * distance jogged since the mark (phase 2) and starts over. On a calibration socket each
 * "dispense" press counts, and "finishcalibration" answers 1000 steps a press. "connection"
 * answers {"status":"ok"}.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MachineStandIn {
    private static final Pattern ENDPOINT = Pattern.compile("\"endpoint\"\\s*:\\s*\"([^\"]*)\"");
    private static int x, y;
    private static Integer markX, markY;
    private static int connections;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("machine stand-in listening on 127.0.0.1:" + port);
            System.out.flush();
            while (true) {
                Socket socket = server.accept();
                int number = ++connections;
                new Thread(() -> serve(socket, number)).start();
            }
        }
    }

    private static void serve(Socket socket, int number) {
        boolean calibrating = false;
        int presses = 0;
        try (socket;
             DataInputStream in = new DataInputStream(socket.getInputStream());
             DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                String json = new String(body, StandardCharsets.UTF_8);
                Matcher m = ENDPOINT.matcher(json);
                String endpoint = m.find() ? m.group(1) : "";
                print("#" + number + " " + endpoint + " " + json);
                switch (endpoint) {
                    case "connection" -> reply(out, "{\"status\":\"ok\"}");
                    case "xplus" -> move(1, 0);
                    case "xminus" -> move(-1, 0);
                    case "yplus" -> move(0, 1);
                    case "yminus" -> move(0, -1);
                    case "measure" -> reply(out, measure());
                    case "startcalibration" -> { calibrating = true; presses = 0; }
                    case "dispense" -> { if (calibrating) presses++; }
                    case "finishcalibration" -> reply(out, "{\"steps\":" + presses * 1000 + "}");
                    default -> { }
                }
            }
        } catch (IOException closed) {
            // the app closed the socket
        }
    }

    private static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }

    private static synchronized void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    private static synchronized String measure() {
        if (markX == null) {
            markX = x;
            markY = y;
            return "{\"phase\":1}";
        }
        int dx = Math.abs(x - markX), dy = Math.abs(y - markY);
        markX = null;
        markY = null;
        return "{\"phase\":2,\"dxInches\":" + dx + ",\"dyInches\":" + dy
                + ",\"lengthInches\":" + Math.hypot(dx, dy) + "}";
    }

    private static void reply(DataOutputStream out, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }
}
