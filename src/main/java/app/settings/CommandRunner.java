package app.settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CommandRunner
{

    public CommandRunner()
    {

    }

    /**
     * Waits for the process to exit before reading stdout, so large output may block; stderr is
     * never read.
     */
    public String runCommand(String command)
    {
        StringBuffer output = new StringBuffer();
        try
        {
            Process p = Runtime.getRuntime().exec(command);
            p.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
            {
                output.append(line + "\n");
            }
        }
        catch (Exception e)
        {
            // Any failure is only printed, and the output gathered so far is returned, possibly
            // empty.
            e.printStackTrace();
        }
        return output.toString();
    }
}
