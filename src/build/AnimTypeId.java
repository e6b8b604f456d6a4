import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Build step after aapt. R.java gives the anim type the id 0x01, but Debian's aapt wants attr as the
 * first type ("First type is not attr!"), so public.xml pins anim at the free type id 0x0e. This moves
 * it to 0x01 in the package's resources.arsc, so that R.anim ids resolve at their values: it swaps the
 * two names in the type-name pool and swaps the ids of the two types' chunks.
 */
public class AnimTypeId {
	static final int PINNED = 0x0e, ANIM = 0x01;

	public static void main(String[] args) throws Exception {
		try (FileSystem apk = FileSystems.newFileSystem(Path.of(args[0]), Map.of("noCompression", "true"))) {
			Path arsc = apk.getPath("resources.arsc");
			ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(arsc)).order(ByteOrder.LITTLE_ENDIAN);
			int pkg = b.getShort(2);// the table header, then its chunks: the value strings, the package
			while (b.getShort(pkg) != 0x0200) pkg += b.getInt(pkg + 4);
			int names = pkg + b.getInt(pkg + 268);// type-name pool; its offsets follow its header
			int first = names + b.getShort(names + 2), pinned = first + 4 * (PINNED - 1);
			int name = b.getInt(first);
			b.putInt(first, b.getInt(pinned)).putInt(pinned, name);
			for (int c = pkg + b.getShort(pkg + 2); c < pkg + b.getInt(pkg + 4); c += b.getInt(c + 4)) {
				boolean types = b.getShort(c) == 0x0201 || b.getShort(c) == 0x0202;
				if (types && b.get(c + 8) == PINNED) b.put(c + 8, (byte) ANIM);
				else if (types && b.get(c + 8) == ANIM) b.put(c + 8, (byte) PINNED);
			}
			Files.write(arsc, b.array());
		}
	}
}
