package unnamed;

/** Which picker a colour comes from: the id its caller opened it with. */
public class ColorOption {

    /**
     * Set once; it is the id openPicker was called with.
     */
    private final int id;

    public ColorOption(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
