/*
 * Builds a list of Department objects from the SAX events of a directory XML document. Each
 * "department" start tag adds a department from its title attribute. Each "item" start tag builds
 * an entry from its name, number and yelpLink attributes and adds it to the department added last.
 * Only attributes carry data; text and end tags are ignored, so document order alone decides which
 * department owns an item.
 */
package com.ls.skiresort.domain.profile.directory;

import com.ls.skiresort.model.util.XmlHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DirectoryXmlHandler extends DefaultHandler implements XmlHandler<List<Department>> {

    /**
     * Filled in as parsing runs; getResult returns this same list.
     */
    private final List<Department> departments;

    public DirectoryXmlHandler() {
        departments = new ArrayList<>();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

    @Override
    public List<Department> getResult() {
        return departments;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Tag names are compared without regard to case, so "Department" and "ITEM" match too; any
        // other tag is ignored.
        if ("department".equalsIgnoreCase(localName)) {
            parseDepartmentAttrs(attributes);
        } else if ("item".equalsIgnoreCase(localName)) {
            parseDepartmentItemAttrs(attributes);
        }
    }

    private void parseDepartmentAttrs(Attributes attrs) {
        final Department department = new Department();
        department.setTitle(attrs.getValue("title"));
        departments.add(department);
    }

    private void parseDepartmentItemAttrs(Attributes attrs) {
        final DepartmentItem item = new DepartmentItem();
        item.setName(attrs.getValue("name"));
        item.setNumber(attrs.getValue("number"));
        item.setYelpLink(attrs.getValue("yelpLink"));

        // An item that comes before any department makes get(-1) throw IndexOutOfBoundsException,
        // so every item has to follow a department tag.
        Department lastDepartment = getLastDepartment();
        lastDepartment.getItems().add(item);
    }

    private Department getLastDepartment() {
        return departments.get(departments.size() - 1);
    }
}
