/*
 * Keeps a ring of ten state snapshots that its Undoable owner creates, fills and reapplies. Reset
 * must run first to store the starting state. Each later StoreState advances cur, while undo and
 * redo move cur between min and max.
 */
package fenvalio.addiction;

class
UndoHandler
{
    private final static int	NUM_UNDO_LEVEL = 10;

	public static final int	UNDO = 0;
	public static final int	REDO = 1;

    Undoable    parent;
    Object[]    state;

    int         cur;
    int         min;
    int         max;

    UndoHandler(Undoable iParent)
    {
        parent = iParent;

        state = new Object[NUM_UNDO_LEVEL];
        for (int l=0; l<NUM_UNDO_LEVEL; ++l)
            state[l] = parent.CreateEmptyState();
    }

    public void
    Reset()
    {
        parent.StoreState(state[0]);

        cur = 0;
        min = 0;
        max = 0;
    }

    public void
    StoreState()
    {
        // Storing after an undo drops the redo history by setting max to cur. Once the ring wraps
        // onto min, the oldest snapshot is dropped, which leaves at most nine undo steps.
        cur = (cur + 1) % NUM_UNDO_LEVEL;

        parent.StoreState(state[cur]);

        max = cur;
        if (max == min)
            min = (min + 1) % NUM_UNDO_LEVEL;
    }

    public void
    RestoreState(int type)
    {
		switch (type)
		{
		case UNDO:
			Undo();
			break;
		case REDO:
			Redo();
			break;
		default:
			Assert.Check(false);
			break;
		}
    }

    public boolean
    UndoEnabled()
    {
        return(cur != min);
    }

    public boolean
    RedoEnabled()
    {
        return(cur != max);
    }

    private void
    Undo()
    {
        Assert.Check(UndoEnabled());
        cur = (cur + NUM_UNDO_LEVEL - 1) % NUM_UNDO_LEVEL;
        parent.RestoreState(state[cur], UNDO);
    }

    private void
    Redo()
    {
        Assert.Check(RedoEnabled());
        cur = (cur + 1) % NUM_UNDO_LEVEL;
        parent.RestoreState(state[cur], REDO);
    }
}
