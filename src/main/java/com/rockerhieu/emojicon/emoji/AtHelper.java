/*
 * Tracks @-mentions inserted into an EditText, each as a user id, nick and character range. A
 * TextWatcher added in the constructor runs refreshAtItemPos on every length-changing edit,
 * shifting ranges past the edit and dropping mentions it cuts into, and calls the AtListener when
 * a one-character insert leaves '@' at the end. The add methods insert a nick at the cursor and
 * record its range; getCommentList matches whitespace-separated words against stored nicks.
 */
package com.rockerhieu.emojicon.emoji;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class AtHelper {

    public static final int ADD_TYPE = 1;
    public static final int DEL_TYPE = 2;


    public List<AtItem> mAtItems = new ArrayList<>();
    public EditText mEditText;
    public AtListener mListener;

    public AtHelper(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Net change in length: replacing 2 characters with 5 gives 3 and is handled as a
                // 3-character insert at start; equal-length replacements shift nothing.
                int offset = count - before;
                if (offset > 0) {
                    refreshAtItemPos(ADD_TYPE, start, offset);
                } else if (offset < 0) {
                    refreshAtItemPos(DEL_TYPE, start, -offset);
                }
                if (offset == 1) {
                    // Reads the last character of the whole text, not the one at start.
                    char c = s.charAt(s.length() - 1);
                    if (c == '@') {
                        if (mListener != null) {
                            mListener.enterAt();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText = editText;
    }

    public void addAtItem(long userId, String nick) {
        // Deletes the character before the cursor, so the cursor must be at 1 or later, then
        // inserts the nick there. Both edits run the watcher before the item is added, so its own
        // insertion never shifts it.
        mEditText.getEditableText().delete(mEditText.getSelectionStart() - 1, mEditText.getSelectionStart());
        AtItem item = new AtItem();
        item.setUserId(userId);

        int sl = mEditText.getSelectionStart();
        String n = nick;
        n = n.replace("\n", " ");
        n = n.replace("\n", " ");
        item.setNick(n);

        // End is exclusive: cursor 4 with " @ab " (5 characters) gives 4 to 9.
        int el = sl + n.length();
        mEditText.getText().toString();
        mEditText.getEditableText().insert(sl, n);
        item.setStartIndex(sl);
        item.setEndIndex(el);
        mAtItems.add(item);
    }

    public void addAtItemNormal(long userId, String nick) {
        AtItem item = new AtItem();
        item.setUserId(userId);

        int sl = mEditText.getSelectionStart();
        String n = nick;
        n = n.replace("\n", " ");
        n = n.replace("\n", " ");
        item.setNick(n);
        int el = sl + n.length();

        mEditText.getText().toString();
        mEditText.getEditableText().insert(sl, n);

        item.setStartIndex(sl);
        item.setEndIndex(el);
        mAtItems.add(item);
    }

    public void clear() {
        mAtItems.clear();
    }

    public void addAtItemNoAt(long userId, String nick) {
        // Wraps the nick as " @nick " with its spaces turned to underscores, so the mention is one
        // whitespace-separated word: "a b" becomes " @a_b ".
        addAtItem(userId, " @" + nick.replace(" ", "_") +" ");
    }

    public void addAtItemForReply (long userId, String nick) {
        addAtItemNormal(userId, " @" + nick.replace(" ", "_") + " ");
    }


    public void addAtListener(AtListener listener) {
        mListener = listener;
    }

    /**
     * An insert or delete shifts every mention starting at or after start. A mention whose
     * interior contains start, or that a delete overlaps, is removed.
     */
    public void refreshAtItemPos(int type, int start, int offset) {
        // Mentions starting at or after the insert point shift right; an insert strictly inside
        // one removes it, and one at its end leaves it. For 4 to 9, inserting 2 at 0 gives 6 to
        // 11, while inserting at 6 removes it.
        if (type == ADD_TYPE) {
            int i = 0;
            while (i < mAtItems.size()) {
                AtItem it = mAtItems.get(i);
                if (start <= it.getStartIndex()) {
                    it.setStartIndex(it.getStartIndex() + offset);
                    it.setEndIndex(it.getEndIndex() + offset);
                } else if (start > it.getStartIndex() && start < it.getEndIndex()) {
                    mAtItems.remove(i);
                    // No increment after removal, since the next item has moved into index i.
                    continue;
                }
                i ++;
            }
        } else if (type == DEL_TYPE) {
            // The deleted span is start to start+offset. Mentions wholly after it shift left, ones
            // it overlaps are removed, and ones ending at or before start stay. For 4 to 9,
            // deleting 2 at 0 gives 2 to 7; deleting 1 at 8 removes it.
            int i = 0;
            int size = mAtItems.size();
            while (i < size) {
                AtItem it = mAtItems.get(i);
                if (start + offset <= it.getStartIndex()) {
                    it.setStartIndex(it.getStartIndex() - offset);
                    it.setEndIndex(it.getEndIndex() - offset);
                } else if (start < it.getEndIndex()) {
                    mAtItems.remove(i);
                    size --;
                    continue;
                }
                i ++;
            }
        }
    }

    public List<CommentItem> getCommentList() {
        List<CommentItem> ret = new ArrayList<>();
        // Splits on runs of whitespace; text that starts with whitespace yields an empty first
        // word.
        String[] wordsList = mEditText.getText().toString().split("\\s+");
        for (int i = 0; i < wordsList.length; i ++) {
            CommentItem commentItem = new CommentItem();
            commentItem.setText(wordsList[i]);
            for (int j = 0; j < mAtItems.size(); j ++) {
                AtItem atItem = mAtItems.get(j);
                // Matching is by text, not position: the nick without spaces, such as "@a_b", must
                // equal the word, and the first match wins. The stored nick loses '@' but keeps
                // its spaces; unmatched words keep a null nick and id 0.
                if (atItem.getNick().replace(" ", "").equals(wordsList[i])) {
                    commentItem.setNick(atItem.getNick().replace("@", ""));
                    commentItem.setAt_user_id(atItem.getUserId());
                    break;
                }
            }
            ret.add(commentItem);
        }
        return ret;
    }


    public interface AtListener {
        void enterAt();
    }



    public static class CommentItem {
        public String nick;
        public long at_user_id;
        public String text;

        public CommentItem() {}

        public String getNick() {
            return nick;
        }

        public String getText() {
            return text;
        }

        public long getAt_user_id() {
            return at_user_id;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setAt_user_id(long at_user_id) {
            this.at_user_id = at_user_id;
        }
    }

    public static class AtItem {
        public String nick;
        public long userId;
        public int startIndex;
        public int endIndex;

        public AtItem() {
        }

        public String getNick() {
            return nick;
        }

        public long getUserId() {
            return userId;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
