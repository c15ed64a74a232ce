package com.dorbevel.client.assembler;

public class DataSourceTreeNode {
}
