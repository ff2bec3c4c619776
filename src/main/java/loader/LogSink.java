package loader;

import java.util.ArrayList;

/** Source of externally provided tweaks (BaseTweak instances) for TweakRegistry. */
public interface LogSink {

    ArrayList loadTweaks();
}
