package wan.ke.ji.bean;

/**
 * A column, kept by its id and cate_id.
 */
public class Column {

    public String id;
    public String cate_id;

    public String getId() {
        return id;
    }

    public String getCate_id() {
        return cate_id;
    }
}
