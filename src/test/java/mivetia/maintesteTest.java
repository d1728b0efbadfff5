/*
 * Runs mainteste.main in-process against throwaway loopback servers and checks what it prints. The
 * helper roda points it at a target through the host and port system properties and captures
 * System.out for one call. One test plays the host and checks both the record it receives and the
 * printed output. The other checks the error messages and a child JVM run.
 */
package mivetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import org.junit.Test;

public class maintesteTest {

    private static String roda(String host, int port) {
        System.setProperty("host", host);
        System.setProperty("port", String.valueOf(port));
        PrintStream original = System.out;
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        System.setOut(new PrintStream(saida, true));
        try {
            mainteste.main(new String[0]);
        } finally {
            // Restored in finally so that an exception from main does not leave later output going
            // into the buffer.
            System.setOut(original);
        }
        return saida.toString();
    }

    @Test(timeout = 10000)
    public void enviaRegistroEImprimeRetorno() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A one-slot array lets the lambda hand the received bytes back, since captured locals
            // must be effectively final.
            byte[][] recebido = new byte[1][];
            Thread host = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    // The record is framed by a four-byte big-endian length, read by readInt,
                    // followed by exactly that many bytes.
                    byte[] dados = new byte[in.readInt()];
                    in.readFully(dados);
                    recebido[0] = dados;
                    socket.getOutputStream().write("linha um\nlinha dois\n".getBytes());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            host.start();
            String saida = roda("127.0.0.1", server.getLocalPort());
            // Joining makes the accept thread's write to recebido visible before the assertions
            // read it.
            host.join();

            String registro = new String(recebido[0], "Cp1047");
            assertTrue(registro.contains("JOANA EXEMPLO SOUZA"));
            assertTrue(registro.endsWith("13737111"));
            assertTrue(saida.contains(Arrays.toString(recebido[0]) + System.lineSeparator()));
            assertTrue(saida.contains("linha um" + System.lineSeparator() + "linha dois"));
        }
    }

    @Test
    public void imprimeErros() throws Exception {
        int livre;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The socket closes when the block ends, leaving a port with nothing listening, so the
            // connection is refused.
            livre = server.getLocalPort();
        }
        assertTrue(roda("127.0.0.1", livre).contains("I/O error:"));
        assertTrue(roda("nonexistent.invalid", livre).contains("Server not found:"));

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The child JVM sees only the java.base module and the compiled classes. Its server
            // never accepts, and it must exit with status 0 without printing the connection
            // banner.
            Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--limit-modules", "java.base",
                    "-Dhost=127.0.0.1", "-Dport=" + server.getLocalPort(), "-cp", "target/classes", "mivetia.mainteste")
                    .redirectErrorStream(true).start();
            String saida = new String(java.getInputStream().readAllBytes());
            assertEquals(0, java.waitFor());
            assertFalse(saida.contains("Conectando via Socket!"));
        }
    }
}
