/*
 * Stands in for the old NetBeans lexer API (org.netbeans.spi.lexer.AbstractLanguage), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.spi.lexer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.TokenId;

/**
 * A language whose token ids are the public static TokenId fields of its class; they are found by
 * reflection when the language is created.
 */
public abstract class AbstractLanguage extends Language {

	private final Map<Integer, TokenId> ids = new HashMap<Integer, TokenId>();

	protected AbstractLanguage() {
		for (Field field : getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == TokenId.class) {
				try {
					TokenId id = (TokenId) field.get(null);
					ids.put(Integer.valueOf(id.getIntId()), id);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	@Override
	public TokenId getValidId(int intId) {
		TokenId id = ids.get(Integer.valueOf(intId));
		if (id == null) {
			throw new IllegalArgumentException("No token id for " + intId); //$NON-NLS-1$
		}
		return id;
	}
}
