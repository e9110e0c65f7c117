package jsonDicomElement;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class jsonObjectsTest {

	@Test
	public void validateJsonValue() {
		assertEquals("a\\\"b\\\\c\\nd\\u0001", jsonObjects.validateJsonValue("a\"b\\c\nd\u0001"));
		assertEquals("", jsonObjects.validateJsonValue(null));
	}
}
