/*
 * Runs a command and returns its stdout as text, or whatever was read before an exception.
 */
package app.settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommandRunner
{

    public CommandRunner()
    {

    }

    /**
     * Reads stdout until the process exits, then waits for it; stderr is read and discarded.
     */
    public String runCommand(String command)
    {
        StringBuffer output = new StringBuffer();
        try
        {
            // exec(String) splits on whitespace and starts the program directly; no shell handles
            // quotes or pipes.
            Process p = Runtime.getRuntime().exec(command);
            // Closing stdin gives the child end of input at once.
            p.getOutputStream().close();
            final InputStream err = p.getErrorStream();
            // Draining stderr separately keeps a full error pipe from stalling the child while
            // stdout is read.
            Thread errDrain = new Thread(() ->
            {
                try (InputStream in = err)
                {
                    byte[] buf = new byte[4096];
                    while (in.read(buf) != -1)
                    {
                    }
                }
                catch (IOException ignored)
                {
                }
            });
            errDrain.start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream())))
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // Every line gets a trailing newline.
                    output.append(line + "\n");
                }
            }
            p.waitFor();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return output.toString();
    }
}
