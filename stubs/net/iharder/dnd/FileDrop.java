package net.iharder.dnd;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

/**
 * Stand-in for the FileDrop class of the net.iharder.dnd package, which no registry here serves:
 * a small replacement written from its one caller (MonthPicPanel). Files dropped onto the component
 * reach the listener, through plain AWT drag and drop; problems are printed on the given stream.
 */
public class FileDrop {

    /** Told of the files that were dropped. */
    public interface Listener {
        void filesDropped(File[] files);
    }

    public FileDrop(final PrintStream pOut, Component pComponent, final Listener pListener) {
        new DropTarget(pComponent, new DropTargetAdapter() {

            @Override
            public void dragEnter(DropTargetDragEvent pEvt) {
                if (pEvt.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    pEvt.acceptDrag(DnDConstants.ACTION_COPY);
                } else {
                    pEvt.rejectDrag();
                }
            }

            @Override
            public void drop(DropTargetDropEvent pEvt) {
                if (!pEvt.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    pEvt.rejectDrop();
                    return;
                }
                pEvt.acceptDrop(DnDConstants.ACTION_COPY);
                try {
                    List<?> files = (List<?>) pEvt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    pListener.filesDropped(files.toArray(new File[files.size()]));
                    pEvt.dropComplete(true);
                } catch (Exception ex) {
                    pOut.println("FileDrop: " + ex);
                    pEvt.dropComplete(false);
                }
            }
        });
    }
}
