package brimefen.brimefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.res.Resources;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources aapt builds keep the ids the committed R.java gives them. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	@Test
	public void shippedResourcesResolveToTheirRJavaIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Each nested R class is a resource type, and its simple name is the type name
		// getIdentifier takes.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "brimefen.brimefen");
				// Names absent from the built resources resolve to 0 and are skipped; only shipped
				// ones must keep their R.java id.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
				}
			}
		}
		String pinned = new String(Files.readAllBytes(new File("src/main/res/values/public.xml").toPath()), "UTF-8");
		// Matches only entries whose type attribute comes right before the name attribute.
		Matcher entry = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\"").matcher(pinned);
		int count = 0;
		while (entry.find()) {
			int id = res.getIdentifier(entry.group(2), entry.group(1), "brimefen.brimefen");
			assertNotEquals(entry.group(1) + "/" + entry.group(2) + " is not shipped", 0, id);
			assertEquals(entry.group(2), res.getResourceEntryName(id));
			count++;
		}
		// Without this a public.xml with no matching entries would pass unchecked.
		assertNotEquals(0, count);
	}
}
