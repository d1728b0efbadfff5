// Stand-in for the institution's host, for runs on this machine only: java stubs/HostStub.java [port]
import java.io.DataInputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class HostStub {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            while (true) {
                try (Socket socket = server.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    byte[] dados = new byte[in.readInt()];
                    in.readFully(dados);
                    PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                    out.println("Recebidos " + dados.length + " bytes");
                    out.println("Registro: " + new String(dados, "Cp1047"));
                }
            }
        }
    }
}
