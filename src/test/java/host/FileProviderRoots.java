package host;

import androidx.core.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** FileProvider keeps each authority's roots for the process, while every test has its own app directories. */
public final class FileProviderRoots {
    private FileProviderRoots() {
    }

    public static void forget() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
