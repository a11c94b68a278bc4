package flipboard.toolbox.rx;

/**
 * Implemented by bus events so events(types) can filter them by their enum type.
 */
public interface RxBus$Event<M extends Enum> {
    M type();
}
