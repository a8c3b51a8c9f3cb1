// Build helper (run by pom.xml's antrun step, not part of the app): Robolectric's android-all jar holds the framework's
// hidden members, which the SDK's android.jar leaves out. Hidden Context.getUserId() clashes with the app's own static
// MyApplication.getUserId(). This writes copies of the named framework classes without the named hidden methods into the
// compile output folder, where kotlinc and javac find them before android-all; the pom deletes them again after compiling.
// Arguments: android-all jar, output folder, then class/method pairs such as android/content/Context getUserId.
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class HiddenApi {
    public static void main(String[] args) throws Exception {
        try (ZipFile jar = new ZipFile(args[0])) {
            for (int i = 2; i + 1 < args.length; i += 2) {
                String name = args[i], method = args[i + 1];
                ClassReader reader = new ClassReader(jar.getInputStream(jar.getEntry(name + ".class")));
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassVisitor(Opcodes.ASM8, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String n, String desc, String sig, String[] exc) {
                        return n.equals(method) ? null : super.visitMethod(access, n, desc, sig, exc);
                    }
                }, 0);
                File out = new File(args[1], name + ".class");
                out.getParentFile().mkdirs();
                Files.write(out.toPath(), writer.toByteArray());
            }
        }
    }
}
