/*
 * Converts one fixed-width text record into EBCDIC bytes and sends it over TCP, then prints
 * whatever the server returns. The bytes are built and printed first. The socket is opened only if
 * the conversion succeeds. The record goes out as a length prefix followed by the payload, and
 * reply lines are echoed until the connection closes.
 */
package mivetia;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

public class mainteste {

    public static void main(String[] args) {

        byte[] bytes_ebcdic = null;
        String texto_ascii = "000017761462010000000CACAFE10771001159BGKC48V0HG185339    2PRPRPDI33120110692170120162017000000013737EXEMPLO INSTITUICAO FINANCEIRA SA       12345678000190AR00005018          202004150600300079590191002JOANA EXEMPLO SOUZA                     0001INST      000000002510034650001044000000000000S  S  0187508300006233002020061420250514SAO PAULO                SP20200415                                                                           002000000000000N  0                                                 N  000000000AVENIDA EXEMPLO DAS FLORES    100                      JARDIM A            7107SP00000000011035228009RUA EXEMPLO DAS LARANJEIRAS   200  A                   PARQUE EXEMPLOS     2549PE5500000008100000000200000000000000100079590191002000000000013737111";

        try {
            // Cp1047 is a single-byte EBCDIC charset, so the array holds one byte per character;
            // if the JVM lacks it, the catch returns before any connection is attempted.
            bytes_ebcdic = texto_ascii.getBytes("Cp1047");
            System.out.println(Arrays.toString(bytes_ebcdic));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return;
        }
        System.out.println("Array de Bytes montado!");


        // Host and port can be overridden with -Dhost=... and -Dport=...; absent properties fall
        // back to these defaults.
        String hostname = System.getProperty("host", "203.0.113.10");
        int port = Integer.getInteger("port", 3000);

        System.out.println("Conectando via Socket!");

        try (Socket socket = new Socket(hostname, port)) {
            //Escrevendo no socket

            System.out.println("Consegui conectar!");
            DataOutputStream dOut = new DataOutputStream(socket.getOutputStream());


            // writeInt sends the length as four big-endian bytes before the payload, so the peer
            // knows how many bytes of record to read.
            dOut.writeInt(bytes_ebcdic.length);

            dOut.write(bytes_ebcdic);

            System.out.println("Enviado array de bytes!");

            //Lendo a resposta!

            InputStream input = socket.getInputStream();

            System.out.println("Recebendo retorno!");

            // The reply is decoded with the platform default charset, not EBCDIC.
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));

            String line;

            System.out.println("Faz o print do retorno!");

            // readLine returns null only when the peer closes its side, so the loop blocks until
            // then.
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
            }

        } catch (UnknownHostException ex) {

            System.out.println("Server not found: " + ex.getMessage());

        } catch (IOException ex) {

            System.out.println("I/O error: " + ex.getMessage());
        }
    }
}
