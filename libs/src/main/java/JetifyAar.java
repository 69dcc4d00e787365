import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

/**
 * Build step: rewrites support-library AARs (AHBottomNavigation 2.2.0, SmartRefreshLayout 2.0.6) to
 * AndroidX with the served Jetifier. Arguments: pairs of input AAR, output AAR.
 */
public class JetifyAar {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, null, null);
        for (int i = 0; i + 1 < args.length; i += 2) {
            processor.transform(Collections.singleton(new FileMapping(new File(args[i]), new File(args[i + 1]))), false);
        }
    }
}
