package optionsmapping;

/**
 * The base of options classes that OptionsMapper fills: each of their own fields is a required
 * option of that name.
 */
public abstract class BaseOptions {
}
