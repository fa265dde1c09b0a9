/*
 * Extends Draft with a boolean selected flag that starts false, and adds a constructor that builds
 * the wrapper from an existing Draft by reading each listed property through its getter and
 * writing it through the matching inherited setter.
 */
package com.sylelin.tic.model;

import com.sylelin.tic.gen.dao.Draft;

public class DraftDto extends Draft {
    /**
     * Held only in this subclass; both constructors leave it false.
     */
    private boolean selected;

    public DraftDto() {
    }

    /**
     * A null draft throws NullPointerException at the first getter call, after selected has
     * already been set.
     */
    public DraftDto(Draft draft) {
        setSelected(false);
        setFront(draft.getFront());
        setBack(draft.getBack());
        setExtImg1(draft.getExtImg1());
        setExtImg2(draft.getExtImg2());
        setExtImg3(draft.getExtImg3());
        setExtImg4(draft.getExtImg4());
        setExtImg5(draft.getExtImg5());
        setExtImg6(draft.getExtImg6());
        setExtImg7(draft.getExtImg7());
        setExtImg8(draft.getExtImg8());
        setCreateTime(draft.getCreateTime());
        setModifyTime(draft.getModifyTime());
        setId(draft.getId());
        setDateText(draft.getDateText());
        setSid(draft.getSid());
        setState(draft.getState());
        setUrls(draft.getUrls());
        setNoteType(draft.getNoteType());
        setMoney(draft.getMoney());
        setDayCount(draft.getDayCount());
        setDeadline(draft.getDeadline());
        setType(draft.getType());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
