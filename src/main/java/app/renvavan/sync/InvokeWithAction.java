package app.renvavan.sync;

public final class InvokeWithAction implements e5.a_2 {
    public final int kind;
    public final e5.c_2 value;
    public final Mailbox item;

    public InvokeWithAction(e5.c_2 value, Mailbox item, int kind) {
        this.kind = kind;
        this.value = value;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        // Every kind, including values other than 0 and 1, calls value with item. kind changes
        // nothing.
        switch (kind){


            case 0:
                value.invoke(item);
                return Q4.o_2.a;

            case 1:
                value.invoke(item);
                return Q4.o_2.a;

            default:
                value.invoke(item);
                return Q4.o_2.a;
        }

    }
}
