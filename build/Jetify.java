// Build helper (run by pom.xml's antrun step, not part of the app): rewrites old Android support-library
// (android.support.*) references in the jars/AARs given as one path-separated argument to AndroidX, in place,
// with the served jetifier-processor. An archive that needs no change (e.g. already jetified) is left as it is.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                /* reversedMode */ false, /* rewritingSupportLib */ false, /* useFallbackIfTypeIsMissing */ true,
                /* allowAmbiguousPackages */ false, /* stripSignatures */ true, /* dataBindingVersion */ null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        for (String arg : args[0].split(File.pathSeparator)) {
            File in = new File(arg);
            File out = new File(in.getParentFile(), "jetified-" + in.getName());
            // copyUnmodifiedLibsAlso = false, skipLibsWithAndroidXReferences = false
            if (processor.transform2(Set.of(new FileMapping(in, out)), false, false).getNumberOfLibsModified() > 0) {
                Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("jetified " + in.getName());
            }
        }
    }
}
